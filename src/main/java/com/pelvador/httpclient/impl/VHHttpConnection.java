/*
 * Opens an HttpURLConnection for the URL, through the config's proxy when one is set. It then
 * applies the config's timeouts, headers, cookies, content type, charset, accept value and method,
 * in that order, before any request goes out. setCookies, printLog and the three key constants
 * come from the base class, whose constructor runs first. Callers get the prepared connection from
 * getHttpConnection and do the writing and reading themselves.
 */
package com.pelvador.httpclient.impl;

import com.pelvador.httpclient.core.BaseHttpConnection;
import com.pelvador.httpclient.core.IVHNetRequestConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Wraps an HttpURLConnection built from the request config: its headers, cookies, content type,
 * charset and accept values.
 */
public class VHHttpConnection extends BaseHttpConnection {

    private HttpURLConnection httpURLConnection;

    public VHHttpConnection(String url, IVHNetRequestConfig ivhNetRequestConfig) throws IOException {
        super(url, ivhNetRequestConfig);

        try {
            if (ivhNetRequestConfig.getProxy() != null) {
                // The URL's scheme must give an HttpURLConnection; any other kind makes this cast
                // throw ClassCastException, which the IOException catch below does not take.
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection(ivhNetRequestConfig.getProxy());
            } else
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();

            // Both values are in milliseconds and 0 means no limit. A negative value makes these
            // setters throw IllegalArgumentException, which also leaves the constructor.
            httpURLConnection.setReadTimeout(ivhNetRequestConfig.getReadTimeOut());
            httpURLConnection.setConnectTimeout(ivhNetRequestConfig.getConnectTimeOut());


            Map<String, String> headers = ivhNetRequestConfig.getHeaders();
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    httpURLConnection.setRequestProperty(key, value);
                    printLog(String.format("header :%s  value :%s ", key, value));
                }
            }
            setCookies(httpURLConnection);

            // setRequestProperty replaces an earlier value under the same key, so a map header
            // whose key equals CONTENT_TYPE, CHARSET or ACCEPT is overwritten by the config's
            // value here.
            httpURLConnection.setRequestProperty(CONTENT_TYPE, ivhNetRequestConfig.getContentType());

            httpURLConnection.setRequestProperty(CHARSET, ivhNetRequestConfig.getCharset());

            httpURLConnection.setRequestProperty(ACCEPT, ivhNetRequestConfig.getAccept());

            httpURLConnection.setRequestMethod(ivhNetRequestConfig.getMethod());

        } catch (IOException e) {
            // A malformed URL or failed open leaves no connection, so it goes on to the caller.
            printLog(String.format("exception %s", e != null ? e.getMessage() : "未捕获异常"));
            // Once the connection exists, a later IOException, such as a ProtocolException from
            // setRequestMethod, is only logged, and the object is still built.
            if (httpURLConnection == null) {
                throw e;
            }
        }

    }

    @Override
    public HttpURLConnection getHttpConnection() {
        return httpURLConnection;
    }

}
