// OA 服务器的替身：本机的 com.sun.net.httpserver 服务，应答由 oa_data.json 和上传的文件计算得出。
package oaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OaServer {
    private static OaServer running;
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final File store = Files.createTempDirectory("oa-files").toFile();
    private int fileCount;
    private final Map<String, Function<JsonObject, JsonElement>> apis = new HashMap<>();
    /** 收到的阅读时长记录 */
    public final List<JsonObject> readings = new CopyOnWriteArrayList<>();

    /** 按设置里 oa_host 的端口启动（每个进程一次） */
    public static synchronized OaServer start() throws IOException {
        if (running == null) {
            Properties settings = new Properties();
            settings.load(new InputStreamReader(new FileInputStream("src/main/assets/config.properties"), StandardCharsets.UTF_8));
            running = new OaServer(URI.create(settings.getProperty("oa_host")).getPort());
        }
        return running;
    }

    private OaServer(int port) throws IOException {
        data = gson.fromJson(new InputStreamReader(new FileInputStream("stubs/server/oa_data.json"), StandardCharsets.UTF_8), JsonObject.class);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // OA 接口：JSON 参数，应答数据由数据文件算出
        apis.put("/oa/user/frequent", p -> select("users", u -> has(data.getAsJsonObject("frequent").getAsJsonArray(str(p, "userId")), u.get("userId"))));
        apis.put("/oa/user/queryByName", p -> {
            JsonArray found = select("users", u -> str(u, "name").contains(str(p, "searchKey")));
            int size = p.get("size").getAsInt(), from = p.get("page").getAsInt() * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + size, found.size()); i++) {
                page.add(found.get(i));
            }
            return page;
        });
        apis.put("/oa/user/details", p -> {
            JsonArray found = select("users", u -> str(u, "userId").equals(str(p, "targetUserId")));
            return found.size() > 0 ? found.get(0) : null;
        });
        apis.put("/oa/dept/my", p -> {
            JsonArray me = select("users", u -> str(u, "userId").equals(str(p, "userId")));
            return select("depts", d -> me.size() > 0 && str(d, "deptId").equals(str(me.get(0).getAsJsonObject(), "deptId")));
        });
        apis.put("/oa/dept/children", p -> {
            JsonObject r = new JsonObject();
            r.add("depts", select("depts", d -> str(d, "parentId").equals(str(p, "deptId"))));
            r.add("users", select("users", u -> str(u, "deptId").equals(str(p, "deptId"))));
            return r;
        });
        apis.put("/oa/group/my", p -> select("groups", g -> has(g.getAsJsonArray("members"), p.get("userId"))));
        apis.put("/oa/face/compare", p -> new JsonPrimitive(str(p, "image").equals(str(data.getAsJsonObject("faces"), str(p, "userId")))));
        apis.put("/trainManage/trainPhoneRead/insertSecond", p -> {
            readings.add(p);
            return null;
        });
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/file/upload")) {
                upload(ex);
            } else if (path.startsWith("/file/get/")) {
                File file = new File(store, path.substring(10));
                send(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (apis.containsKey(path)) {
                reply(ex, 2000, "ok", apis.get(path).apply(body(ex)));
            } else {
                send(ex, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // multipart/form-data 的第一个文件段
    private void upload(HttpExchange ex) throws IOException {
        String boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(0, start));
        if (end <= start || !m.find()) {
            reply(ex, 4001, "文件为空", null);
            return;
        }
        String id;
        synchronized (this) {
            id = "f" + (++fileCount);
        }
        Files.write(new File(store, id).toPath(), Arrays.copyOfRange(body, start, end));
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("name", new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        info.addProperty("size", end - start);
        info.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/file/get/" + id);
        reply(ex, 2000, "ok", info);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean has(JsonArray array, JsonElement e) {
        return array != null && array.contains(e);
    }

    private JsonArray select(String table, Predicate<JsonObject> match) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (match.test(e.getAsJsonObject())) {
                found.add(e);
            }
        }
        return found;
    }

    private JsonObject body(HttpExchange ex) throws IOException {
        return gson.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private void reply(HttpExchange ex, int code, String msg, JsonElement payload) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("err_code", code);
        r.addProperty("err_msg", msg);
        r.add("data", payload);
        send(ex, 200, gson.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
