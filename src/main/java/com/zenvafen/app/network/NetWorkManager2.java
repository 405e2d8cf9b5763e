package com.zenvafen.app.network;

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
 * OA 接口 v3：参数以 JSON 提交，应答原样交给回调
 */
public class NetWorkManager2 {
    private static NetWorkManager2 instance;
    private static final Gson gson = new Gson();
    private OkHttpClient client = new OkHttpClient();

    public static synchronized NetWorkManager2 share() {
        if (instance == null) {
            instance = new NetWorkManager2();
        }
        return instance;
    }

    public static <T> T formJson(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    public void fetchApiV3(OaParam param, final FetchDataCallBack callBack) {
        String url = AppApplication.getInstance().getAppConfig().getAppConfigOa("oa_host") + param.apiPath();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.fail("网络错误：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        callBack.success(r.body().string());
                    } else {
                        callBack.fail("请求失败：" + r.code());
                    }
                }
            }
        });
    }
}
