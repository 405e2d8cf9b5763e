/*
 * Posts an OaParam as JSON to the configured oa_host plus the param's apiPath(), and hands the raw
 * response text or an error message back on the main thread. Parsing is left to the caller,
 * usually through fromJson with a TypeToken for the OaDataV3 envelope, so err_code checks happen
 * in the caller too.
 */
package com.zenvafen.app.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.network.business2.oa.OaParam;
import com.zenvafen.app.network.data.FetchDataCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OA 接口 v3：参数以 JSON 提交，应答原样在主线程交给回调
 */
public class NetWorkManager2 {
    private static NetWorkManager2 instance;
    /**
     * Static so that the static fromJson can share it.
     */
    private static final Gson gson = new Gson();
    private OkHttpClient client = new OkHttpClient();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized NetWorkManager2 share() {
        if (instance == null) {
            instance = new NetWorkManager2();
        }
        return instance;
    }

    /**
     * The TypeToken keeps generic arguments, such as OaDataV3<List<LinkManInfo>>, that a plain
     * Class cannot express.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    public void fetchApiV3(OaParam param, final FetchDataCallBack callBack) {
        // For example, FrequentParam posts to oa_host followed by /oa/user/frequent.
        String url = AppApplication.getInstance().getAppConfig().getAppConfigOa("oa_host") + param.apiPath();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, null, "网络错误：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    // The body is read inside the try, so the response closes afterwards. A
                    // non-2xx status passes null json, which deliver turns into the 请求失败 message
                    // with the code.
                    deliver(callBack, r.isSuccessful() ? r.body().string() : null, "请求失败：" + r.code());
                }
            }
        });
    }

    /**
     * Posts to the main looper, so callbacks may touch views. A null json is the only failure
     * signal.
     */
    private void deliver(final FetchDataCallBack callBack, final String json, final String errMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    callBack.success(json);
                } else {
                    callBack.fail(errMsg);
                }
            }
        });
    }
}
