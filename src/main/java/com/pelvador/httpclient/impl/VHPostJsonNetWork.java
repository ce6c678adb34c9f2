package com.pelvador.httpclient.impl;

import android.text.TextUtils;

import com.pelvador.httpclient.core.BaseHttpConnection;
import com.pelvador.httpclient.core.IVHNetRequestConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Posts a JSON string as the request body and returns the raw response text.
 */
final class VHPostJsonNetWork {


    private IVHNetRequestConfig ivhNetConfig;

    VHPostJsonNetWork(IVHNetRequestConfig ivhNetConfig) {
        this.ivhNetConfig = ivhNetConfig;
    }

    /**
     * Returns null both for a non-200 code and for IOException, so callers cannot tell them apart.
     * A null or empty json sends no body.
     */
    public String postJson(String url, String json) {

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
                urlConnection.setRequestProperty("Content-Length", String.valueOf(writeBytes.length));
                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(writeBytes);
                outputStream.flush();
                outputStream.close();
            }
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { // 成功
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // Lines are joined without separators.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);

                }
                inputStream.close();
                bufferedReader.close();
                return stringBuilder.toString();

            } else {

                return null;
            }

        } catch (IOException e) {

            e.printStackTrace();
            String message = e != null ? e.getMessage() : "未捕获异常";

        }

        return null;
    }

}
