package com.jalmerel.www.business.plan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What another phone of the logged-in user does on the back-end stand-in, for the plan tests:
 * a request with the current session, its answer as {"code","msg","data"}.
 */
public class PlanServer {

    public static JSONObject call(String path, Map<String, String> form) throws Exception {
        Request.Builder builder = new Request.Builder().url(CustomConfig.INSTANCE.getHost() + path)
                .header("Cookie", "appSessionId=" + CustomConfig.INSTANCE.getAppSessionId());
        if (form != null) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
            builder.post(body.build());
        }
        return JSON.parseObject(new OkHttpClient().newCall(builder.build()).execute().body().string());
    }
}
