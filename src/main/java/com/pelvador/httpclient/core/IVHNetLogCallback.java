package com.pelvador.httpclient.core;

/**
 * Receives the library's log lines, each tagged with the URL it concerns.
 */
public interface IVHNetLogCallback {

    void log(String url, String s);
}
