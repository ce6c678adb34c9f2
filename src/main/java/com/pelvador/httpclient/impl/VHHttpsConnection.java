/*
 * Does the same setup as the plain HTTP connection, but for HTTPS. It opens the connection,
 * through the config's proxy when one is set, then applies the timeouts, the config's SSL socket
 * factory and hostname verifier, the headers, cookies, content type, charset, accept value and
 * method, in that order. Only a failure that leaves no connection reaches the caller. The prepared
 * connection is read back through getHttpConnection.
 */
package com.pelvador.httpclient.impl;

import com.pelvador.httpclient.core.BaseHttpConnection;
import com.pelvador.httpclient.core.IVHNetRequestConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class VHHttpsConnection extends BaseHttpConnection {

    private HttpsURLConnection httpsURLConnection;

    public VHHttpsConnection(String url, IVHNetRequestConfig ivhNetRequestConfig) throws IOException {
        super(url, ivhNetRequestConfig);

        try {
            if (ivhNetRequestConfig.getProxy() != null) {
                // Only an https URL gives an HttpsURLConnection. An http URL makes this cast throw
                // ClassCastException, which is not caught here.
                httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection(ivhNetRequestConfig.getProxy());
            } else
                httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();

            httpsURLConnection.setReadTimeout(ivhNetRequestConfig.getReadTimeOut());
            httpsURLConnection.setConnectTimeout(ivhNetRequestConfig.getConnectTimeOut());

            // When the config has no factory or verifier, the connection keeps the
            // HttpsURLConnection defaults for that part.
            if (ivhNetRequestConfig.getSslSocketFactory() != null) {
                httpsURLConnection.setSSLSocketFactory(ivhNetRequestConfig.getSslSocketFactory());
            }

            if (ivhNetRequestConfig.getHostnameVerifier() != null) {
                httpsURLConnection.setHostnameVerifier(ivhNetRequestConfig.getHostnameVerifier());
            }

            Map<String, String> headers = ivhNetRequestConfig.getHeaders();
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    httpsURLConnection.setRequestProperty(key, value);
                    printLog(String.format("header :%s  value :%s ", key, value));
                }
            }
            setCookies(httpsURLConnection);

            // setRequestProperty overwrites by key, so these three config values win over a map
            // header with the same key.
            httpsURLConnection.setRequestProperty(CONTENT_TYPE, ivhNetRequestConfig.getContentType());

            httpsURLConnection.setRequestProperty(CHARSET, ivhNetRequestConfig.getCharset());

            httpsURLConnection.setRequestProperty(ACCEPT, ivhNetRequestConfig.getAccept());

            httpsURLConnection.setRequestMethod(ivhNetRequestConfig.getMethod());

        } catch (IOException e) {
            // A malformed URL or failed open leaves no connection, so it goes on to the caller.
            printLog(String.format("exception %s", e != null ? e.getMessage() : "未捕获异常"));
            if (httpsURLConnection == null) {
                throw e;
            }
        }

    }

    @Override
    public HttpURLConnection getHttpConnection() {
        // HttpsURLConnection extends HttpURLConnection, so the HTTPS connection is handed out
        // through the same base type that the posting code uses.
        return httpsURLConnection;
    }

}
