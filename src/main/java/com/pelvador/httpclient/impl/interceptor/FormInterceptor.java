/*
 * Runs inside the OkHttp chain for each request, reading the global config on every call and
 * rebuilding a form body field by field before it proceeds.
 */
package com.pelvador.httpclient.impl.interceptor;

import com.pelvador.httpclient.utils.OKHttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the global form params to every form body, after the fields it already has. Other requests
 * proceed unchanged.
 */
public class FormInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Fetched on every call, so a config set later applies from the next request on.
        Map<String, String> pubParams = OKHttpUtils.getConfig().getPubParams();
        Request request = chain.request();
        if (request.body() instanceof FormBody && pubParams != null && pubParams.size() > 0) {
            FormBody oldBody = (FormBody) request.body();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (int i = 0; i < oldBody.size(); i++) {
                // addEncoded copies the existing fields without encoding them again, so "a b"
                // already sent as "a+b" stays "a+b".
                formBodyBuilder.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i));
            }
            for (String key : pubParams.keySet()) {
                // add encodes the raw global values; "name=ann" plus appId 42 gives
                // "name=ann&appId=42".
                formBodyBuilder.add(key, pubParams.get(key));
            }
            // The method is kept, so the rewrite changes only the body.
            request = request.newBuilder().method(request.method(), formBodyBuilder.build()).build();
        }
        return chain.proceed(request);
    }
}
