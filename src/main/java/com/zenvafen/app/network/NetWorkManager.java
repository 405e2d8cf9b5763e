/*
 * Sends multipart file uploads and JSON read-time reports to the OA server, both through one
 * shared post() that checks the reply envelope. A reply counts as success only when the HTTP call
 * succeeds, the body parses as a JSON object and err_code is 2000. In that case the data element
 * and err_msg go to the caller; otherwise a message does. Callbacks run on OkHttp's worker thread,
 * not the main thread, so callers must switch threads before touching views.
 */
package com.zenvafen.app.network;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvafen.app.data.FileInfo;
import com.zenvafen.app.network.business.UpReadTime;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OA 服务器请求；应答为 {err_code, err_msg, data}，err_code 2000 为成功
 */
public class NetWorkManager {
    /**
     * Created lazily under the synchronized getter, so one client and one Gson are shared.
     */
    private static NetWorkManager instance;
    private OkHttpClient client = new OkHttpClient();
    private Gson gson = new Gson();

    public static synchronized NetWorkManager getInstance() {
        if (instance == null) {
            instance = new NetWorkManager();
        }
        return instance;
    }

    //上传文件，成功返回服务器的文件信息
    public void uploadFile(String url, Context context, int fileType, Uri uri, final FileNetWorkCallBack<FileInfo> callBack) {
        File file = new File(uri.getPath());
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        post(url, body, new NetWorkCallBack() {
            @Override
            public void success(Object data, String message) {
                // The data element is mapped onto FileInfo here, still on the worker thread.
                callBack.success(gson.fromJson((JsonElement) data, FileInfo.class));
            }

            @Override
            public void fail(String message) {
                callBack.fail(message);
            }
        });
    }

    //上传阅读时长，JSON 提交
    public void postReadTime(UpReadTime.UpReadTimeRequest request, String url, NetWorkCallBack callBack) {
        post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request)), callBack);
    }

    private void post(String url, RequestBody body, final NetWorkCallBack callBack) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.fail("请求失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject reply = null;
                // try-with-resources closes the response after the body is read. A body that is
                // not valid JSON throws a runtime exception, which is swallowed and leaves reply
                // null.
                try (Response r = response) {
                    reply = r.isSuccessful() ? gson.fromJson(r.body().string(), JsonObject.class) : null;
                } catch (RuntimeException ignored) {
                }
                // A null reply covers both HTTP errors and bodies that could not be parsed, and is
                // reported with the HTTP status, for example 请求失败：500.
                if (reply == null || reply.get("err_code").getAsInt() != 2000) {
                    callBack.fail(reply == null ? "请求失败：" + response.code() : reply.get("err_msg").getAsString());
                } else {
                    callBack.success(reply.get("data"), reply.get("err_msg").getAsString());
                }
            }
        });
    }
}
