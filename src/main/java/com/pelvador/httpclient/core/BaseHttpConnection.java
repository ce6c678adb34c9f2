package com.pelvador.httpclient.core;

import com.pelvador.httpclient.impl.VHHttpConnection;
import com.pelvador.httpclient.impl.VHHttpsConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public abstract class BaseHttpConnection {

    public abstract HttpURLConnection getHttpConnection();

    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CHARSET = "Charset";
    public static final String ACCEPT = "accept";

    private String url;
    private IVHNetRequestConfig config;

    public BaseHttpConnection(String url, IVHNetRequestConfig config) {
        this.url = url;
        this.config = config;
    }

    /**
     * Picks the connection by URL prefix. The match is case-sensitive, and a URL starting with
     * neither "https:" nor "http:" also gets the HTTPS connection. A connection that cannot be
     * opened throws.
     */
    public static BaseHttpConnection selectConnection(String url, IVHNetRequestConfig config) throws IOException {
        if (url.startsWith("https:")) {
            return new VHHttpsConnection(url, config);
        } else if (url.startsWith("http:")) {
            return new VHHttpConnection(url, config);
        } else {
            return new VHHttpsConnection(url, config);
        }
    }

    /**
     * Sends the config's cookies as one Cookie header, "a=1; b=2". Nothing is sent without cookies.
     */
    protected void setCookies(HttpURLConnection connection) {
        Map<String, String> cookies = config.getCookies();
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        StringBuilder cookie = new StringBuilder();
        for (String key : cookies.keySet()) {
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            cookie.append(key).append('=').append(cookies.get(key));
        }
        connection.setRequestProperty("Cookie", cookie.toString());
        printLog(String.format("cookie :%s ", cookie));
    }

    /**
     * Each line is tagged with this connection's URL.
     */
    protected void printLog(String log) {
        config.getLogReporter().log(url, log);
    }
}
