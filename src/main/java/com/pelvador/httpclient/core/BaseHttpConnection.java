package com.pelvador.httpclient.core;

import com.pelvador.httpclient.impl.VHHttpConnection;
import com.pelvador.httpclient.impl.VHHttpsConnection;

import java.net.HttpURLConnection;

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
     * neither "https:" nor "http:" also gets the HTTPS connection.
     */
    public static BaseHttpConnection selectConnection(String url, IVHNetRequestConfig config) {
        if (url.startsWith("https:")) {
            return new VHHttpsConnection(url, config);
        } else if (url.startsWith("http:")) {
            return new VHHttpConnection(url, config);
        } else {
            return new VHHttpsConnection(url, config);
        }
    }

    /**
     * Each line is tagged with this connection's URL.
     */
    protected void printLog(String log) {
        config.getLogReporter().log(url, log);
    }
}
