/*
 * Interceptor that adds every entry of the configured public header map to each outgoing request
 * before passing it on; a null or empty map leaves the request unchanged.
 */
package com.pelvador.httpclient.impl.interceptor;

import com.pelvador.httpclient.utils.OKHttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加全局headers
 */

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Map<String, String> pubHeaders = OKHttpUtils.getConfig().getPubHeaders();
        Request originRequest = chain.request();
        Request.Builder requestBuilder = originRequest.newBuilder();
        if ( pubHeaders != null && pubHeaders.size()> 0){
            for(String key : pubHeaders.keySet()){
                // addHeader appends, so a header name already on the request ends up with two
                // values.
                requestBuilder.addHeader(key, pubHeaders.get(key) );
            }
        }
        return chain.proceed( requestBuilder.build());
    }
}
