/*
 * Interceptor that adds the configured public JSON object to a JSON request body under the
 * configured public JSON key. It only rebuilds the body when that key is non-empty. Any failure
 * while reading or parsing is printed, and the request continues unmodified.
 */
package com.pelvador.httpclient.impl.interceptor;

import android.text.TextUtils;

import com.pelvador.httpclient.utils.OKHttpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

/**
 * 通过Json参数添加全局参数
 */

public class JsonInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        JSONObject pubJson = OKHttpUtils.getConfig().getPubJson();
        String pubJsonKey = OKHttpUtils.getConfig().getPubJsonKey();
        Request request = chain.request();
        try {
            RequestBody oldRequestBody = request.body();
            final Buffer buffer = new Buffer();
            if (oldRequestBody != null) {
                oldRequestBody.writeTo(buffer);
                String parameterStr = buffer.readUtf8();
                // Only the subtype json qualifies, e.g. application/json; a form or text body is
                // forwarded as it was.
                if ( request.body().contentType().subtype().equalsIgnoreCase("json")) { //json参数
                    JSONObject jsonObject = new JSONObject(parameterStr);
                    if ( !TextUtils.isEmpty(pubJsonKey) ){
                        // put replaces any value the caller already sent under that key.
                        jsonObject.put(pubJsonKey, pubJson);
                        RequestBody requestBody = RequestBody.create(OKHttpUtils.JSON, jsonObject.toString());
                        Request.Builder requestBuilder = request.newBuilder();
                        // The HTTP method is kept and only the body is swapped; the new body takes
                        // its type from OKHttpUtils.JSON.
                        request = requestBuilder.method(request.method(), requestBody).build();
                    }
                }
            }
        }catch ( Exception e){
            e.printStackTrace();
        }

        return chain.proceed(request);
    }
}
