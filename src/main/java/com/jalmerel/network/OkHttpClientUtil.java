/*
 * Sends HTTP requests through one shared OkHttpClient and delivers the outcome on the Android main
 * thread. doNetWork builds a GET with query parameters or a form POST, doNetWorkWithFile builds a
 * multipart POST with an optional image part, and both hand off to execute. execute adds the
 * session cookie, enqueues the call and parses the JSON reply into a ResultEntity. A parsed reply
 * goes through NetWorkResultManager.check before onSuccess; a network failure or a null parse
 * result goes to onError.
 */
package com.jalmerel.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.NetWorkResultManager;
import com.jalmerel.result.ResultCode;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.log.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp3 网络请求。type 1001 为 GET(参数在 url 上)，1002 为 POST(表单)。
 * appSessionId 以 cookie 发送；回调在主线程执行。
 */
public class OkHttpClientUtil {

    private static final String TAG = "OkHttpClientUtil";
    public static final int TYPE_GET = 1001;
    public static final int TYPE_POST = 1002;

    private static OkHttpClientUtil instance;
    private final OkHttpClient client;
    /**
     * OkHttp runs its callbacks on worker threads, so results are posted through this main-looper
     * Handler before any caller code runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpClientUtil() {
        // A connect taking over 15 s or a read gap over 30 s ends in onFailure, so the caller sees
        // onError.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * synchronized so two threads cannot each create a client on first use.
     */
    public static synchronized OkHttpClientUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpClientUtil();
        }
        return instance;
    }

    public <T> void doNetWork(String url, int type, Map<String, String> params, String appSessionId,
                              CommOkhttpCallBack<T> callBack) {
        Request.Builder builder = new Request.Builder();
        // Any type other than TYPE_GET, unknown values included, builds a POST; params must be
        // non-null on both paths, since its entries are iterated.
        if (type == TYPE_GET) {
            // url must be an http or https URL that HttpUrl.parse accepts; otherwise newBuilder
            // has no object to run on.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // FormBody.Builder rejects null values, so a missing value is sent as an empty
                // field.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.url(url).post(form.build());
        }
        execute(builder, appSessionId, callBack);
    }

    public <T> void doNetWorkWithFile(File file, String url, Map<String, String> params, String appSessionId,
                                      CommOkhttpCallBack<T> callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // With a null or missing file the request still goes out, carrying only the form fields.
        if (file != null && file.exists()) {
            body.addFormDataPart("image", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));
        }
        execute(new Request.Builder().url(url).post(body.build()), appSessionId, callBack);
    }

    private <T> void execute(Request.Builder builder, String appSessionId, final CommOkhttpCallBack<T> callBack) {
        // A null or empty session id sends no Cookie header; header() replaces any Cookie value
        // already set.
        if (appSessionId != null && appSessionId.length() > 0) {
            builder.header("Cookie", "appSessionId=" + appSessionId);
        }
        // The code is read once per call and handed to onSuccess with the result.
        final int reqCode = ResultCode.REQUESTCODE;
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Logged on the OkHttp thread; only the callback is moved to the main thread.
                DebugLog.e(TAG, call.request().url() + " " + e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onError();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not examined: a 4xx or 5xx reply with a JSON body is parsed
                // like any other. string() reads the whole body into memory and closes it.
                String body = response.body().string();
                DebugLog.i(TAG, call.request().url() + " -> " + body);
                ResultEntity<T> parsed = null;
                try {
                    JSONObject json = JSON.parseObject(body);
                    parsed = new ResultEntity<>();
                    // getIntValue gives 0 when "code" is absent.
                    parsed.setCode(json.getIntValue("code"));
                    parsed.setMsg(json.getString("msg"));
                    // The cast is unchecked because of erasure: data holds whatever fastjson
                    // produced, such as a JSONObject, a JSONArray, a string or a number, and a
                    // mismatch with T surfaces only where the caller uses it.
                    parsed.setData((T) json.get("data"));
                } catch (Exception e) {
                    DebugLog.e(TAG, "bad answer " + e);
                }
                // A final copy is needed for the anonymous Runnable to capture it.
                final ResultEntity<T> re = parsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means the parse threw before the entity was created, and
                        // is reported the same way as a network failure.
                        if (re == null) {
                            if (callBack != null) {
                                callBack.onError();
                            }
                            return;
                        }
                        // a lost session logs the user out; the caller gets no answer
                        if (!NetWorkResultManager.getInstance().check(re)) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.onSuccess(re, reqCode);
                        }
                    }
                });
            }
        });
    }
}
