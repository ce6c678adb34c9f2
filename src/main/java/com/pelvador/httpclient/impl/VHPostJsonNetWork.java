package com.pelvador.httpclient.impl;

import android.text.TextUtils;

import com.pelvador.httpclient.core.BaseHttpConnection;
import com.pelvador.httpclient.core.IVHNetRequestConfig;
import com.pelvador.httpclient.core.VHNetResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Posts a JSON string as the request body and returns the answer as a VHNetResponse.
 */
final class VHPostJsonNetWork {


    private IVHNetRequestConfig ivhNetConfig;

    VHPostJsonNetWork(IVHNetRequestConfig ivhNetConfig) {
        this.ivhNetConfig = ivhNetConfig;
    }

    /**
     * Never throws IOException; failures go into the response's error message. Only HTTP 200 fills
     * the result. A null or empty json sends no body.
     */
    public VHNetResponse postJson(String url, String json) {

        VHNetResponse.Builder builder = new VHNetResponse.Builder();
        try {
            BaseHttpConnection baseHttpConnection = BaseHttpConnection.selectConnection(url, ivhNetConfig);
            HttpURLConnection urlConnection = baseHttpConnection.getHttpConnection();

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);


            if (!TextUtils.isEmpty(json)) {

                // Uses the platform default charset. Content-Length is the byte count, which is
                // larger than the character count for non-ASCII text.
                byte[] writeBytes = json.getBytes();
                urlConnection.setRequestProperty(BaseHttpConnection.CONTENT_LENGTH, String.valueOf(writeBytes.length));
                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(writeBytes);
                outputStream.flush();
                outputStream.close();
            }
            VHPostFormNetWork.readResponse(urlConnection, builder);

        } catch (IOException e) {

            e.printStackTrace();
            builder.setErrorMessage(e != null ? e.getMessage() : "未捕获异常");
        }

        return builder.build();
    }

}
