/*
 * Sends a form POST. selectConnection builds a prepared connection from the config, the parameters
 * are encoded into a body and written, and readResponse turns the reply into a VHNetResponse.
 * readResponse is static and package-level so the JSON poster reuses it. IOExceptions never leave
 * postForm; they become the response's error message.
 */
package com.pelvador.httpclient.impl;

import com.pelvador.httpclient.core.BaseHttpConnection;
import com.pelvador.httpclient.core.IVHNetRequestConfig;
import com.pelvador.httpclient.core.VHNetResponse;
import com.pelvador.httpclient.utils.FormUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import okio.Okio;

final class VHPostFormNetWork {


    private IVHNetRequestConfig ivhNetConfig;

    VHPostFormNetWork(IVHNetRequestConfig ivhNetConfig) {
        this.ivhNetConfig = ivhNetConfig;
    }

    public VHNetResponse postForm(String url, Map<String, String> params) {

        VHNetResponse.Builder builder = new VHNetResponse.Builder();
        try {
            BaseHttpConnection baseHttpConnection = BaseHttpConnection.selectConnection(url, ivhNetConfig);
            HttpURLConnection urlConnection = baseHttpConnection.getHttpConnection();

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);

            // A null or empty map writes no body, so no Content-Length is set here.
            if (params != null && params.size() > 0) {

                String data = FormUtils.convertPostParams(params);
                // getBytes uses the platform default charset. Content-Length is the byte count of
                // the encoded string, not its character count.
                byte[] writeBytes = data.getBytes();
                urlConnection.setRequestProperty(BaseHttpConnection.CONTENT_LENGTH, String.valueOf(writeBytes.length));
                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(writeBytes);
                outputStream.flush();
                outputStream.close();
            }
            readResponse(urlConnection, builder);

        } catch (IOException e) {

            // If the failure comes after readResponse stored the code, that code stays in the
            // builder next to the error message.
            e.printStackTrace();
            builder.setErrorMessage(e != null ? e.getMessage() : "未捕获异常");
        }

        return builder.build();

    }

    /**
     * Sets the response code, and for HTTP 200 the body as it was sent, read as UTF-8.
     */
    static void readResponse(HttpURLConnection urlConnection, VHNetResponse.Builder builder) throws IOException {
        // getResponseCode sends the request if it has not gone yet, and it returns -1 when the
        // reply is not valid HTTP.
        int responseCode = urlConnection.getResponseCode();
        builder.setResponseCode(responseCode);
        // Any other code, 201 or 204 included, leaves the result unset, so callers see only the
        // code.
        if (responseCode == HttpURLConnection.HTTP_OK) { // 成功
            InputStream inputStream = urlConnection.getInputStream();
            builder.setResult(Okio.buffer(Okio.source(inputStream)).readUtf8());
            inputStream.close();
        }
    }


}
