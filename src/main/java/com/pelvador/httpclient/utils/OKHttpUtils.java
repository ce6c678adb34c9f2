/*
 * Holds the process-wide configuration and a lazily built shared OkHttpClient, and turns request
 * descriptors into OkHttp Request objects. createOkClient assembles the client once, adding
 * interceptors in this order: the built-in form, header and JSON interceptors, then any from the
 * configuration, then a body-level logger. buildRequest picks form, JSON or GET encoding from
 * whichever fields the descriptor fills. setConfig should come before the first createOkClient
 * call, because the client's interceptor list is fixed when the client is first built.
 */
package com.pelvador.httpclient.utils;

import android.util.Log;

import com.pelvador.httpclient.core.IVHRequest;
import com.pelvador.httpclient.core.VHGlobalConfig;
import com.pelvador.httpclient.impl.interceptor.FormInterceptor;
import com.pelvador.httpclient.impl.interceptor.HeaderInterceptor;
import com.pelvador.httpclient.impl.interceptor.JsonInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * okhttp 工具类
 *
 */

public class OKHttpUtils {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * A later replacement still reaches the logger and the header and JSON interceptors, which
     * read the config on each call. It does not reach config interceptors already added to the
     * built client.
     */
    public static void setConfig(VHGlobalConfig config) {
        OKHttpUtils.config = config;
    }

    private static VHGlobalConfig config = new VHGlobalConfig.Builder().build();
    /**
     * Given in seconds and used alike for the connect, read and write timeouts.
     */
    private static final long timeout = 15L; //默认无效请求时限
    /**
     * Null until the first createOkClient call, then returned to every later caller.
     */
    static OkHttpClient okHttpClient = null;
    static List<Interceptor> interceptors = new ArrayList<>();

    static {
        // Interceptors run in the order they are added, so this one sees each request first.
        interceptors.add(new FormInterceptor());
        interceptors.add(new HeaderInterceptor());
        interceptors.add(new JsonInterceptor());
    }

    /**
     * 创建okHttpClient对象
     * 配置参数
     * 连接超时\读取超时\写入超时
     */
    public static synchronized OkHttpClient createOkClient() {
        // Because the method is synchronized, concurrent first callers still build only one
        // client.
        if (okHttpClient != null) {
            return okHttpClient;
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                // The current config is read on every log line, so logging can be switched on or
                // off, or redirected, after the client exists.
                if (config != null) {
                    if (config.logEnable()) {
                        Log.e(config.getLogTag(), s);
                    }
                    if (config.getCallback() != null) {
                        config.getCallback().log("", s);
                    }
                }
            }
        });
        // The BODY level logs headers and full bodies of both requests and responses.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        //其他参数配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        if (config.getInterceptors() != null) {
            for (Interceptor interceptor : config.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }
        // Added last, so it logs the request after every earlier interceptor has changed it.
        builder.addInterceptor(httpLoggingInterceptor);
        okHttpClient = builder.build();
        return okHttpClient;
    }

    public static VHGlobalConfig getConfig() {
        return config;
    }

    /**
     * 生成请求对象
     */
    public static Request buildRequest(IVHRequest request) {
        // Form params win over JSON, so a descriptor with both is sent as a form POST, and one
        // with neither becomes a GET.
        if (request.getFormParams() != null) { //表单请求
            return buildFormRequest(request);
        } else if (request.getPostJson() != null) {// json请求
            return buildJsonRequest(request);
        }
        //默认get
        return buildGetRequest(request);
    }


    private static Request buildGetRequest(IVHRequest iRequest) {
        Request.Builder builder = new Request.Builder()
                .url(iRequest.getUrl());
        if (iRequest.getHeader() != null && iRequest.getHeader().size() > 0) {
            for (String key : iRequest.getHeader().keySet()) {
                builder.addHeader(key, iRequest.getHeader().get(key));
            }
        }
        return builder.build();
    }

    private static Request buildJsonRequest(IVHRequest iRequest) {
        // The JSON string is sent unchanged with the utf-8 JSON media type; JsonInterceptor may
        // rewrite it later.
        RequestBody requestBody = RequestBody.create(JSON, iRequest.getPostJson());
        Request.Builder builder = new Request.Builder()
                .url(iRequest.getUrl())
                .post(requestBody);
        if (iRequest.getHeader() != null && iRequest.getHeader().size() > 0) {
            for (String key : iRequest.getHeader().keySet()) {
                builder.addHeader(key, iRequest.getHeader().get(key));
            }
        }
        return builder.build();
    }

    private static Request buildFormRequest(IVHRequest iRequest) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        Map<String, String> form = iRequest.getFormParams();
        // An empty map still yields a POST with an empty form body.
        if (form != null && form.size() > 0) {
            for (String key : form.keySet()) {
                formBodyBuilder.add(key, form.get(key));
            }
        }
        Request.Builder builder = new Request.Builder()
                .url(iRequest.getUrl())
                .post(formBodyBuilder.build());
        if (iRequest.getHeader() != null && iRequest.getHeader().size() > 0) {
            for (String key : iRequest.getHeader().keySet()) {
                builder.addHeader(key, iRequest.getHeader().get(key));
            }
        }
        return builder.build();
    }
}
