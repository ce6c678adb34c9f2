/*
 * Contract for a network front end that takes a request config and base URL, then posts form
 * parameters, a JSON string or a multipart body. The String-returning forms block and return the
 * response text, while the callback forms report through IVHNetCallback.
 */
package com.pelvador.httpclient.core;

import com.pelvador.httpclient.VHMultiPartBody;

import java.util.Map;

public interface IVHNetWork {

    void setVHNetConfig(IVHNetRequestConfig vhNetConfig);

    void setBaseUrl(String baseUrl);

    String performNetWork(String url, Map<String, String> params);

    String performNetWork(String url, String json);

    String postFile(String url, VHMultiPartBody vhMultiPartBody);

    void performNetWork(String url, Map<String, String> params, IVHNetCallback callback);

    void performNetWork(String url, String json, IVHNetCallback callback);

    void postFile(String url, VHMultiPartBody vhMultiPartBody, IVHNetCallback callback);
}
