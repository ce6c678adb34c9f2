package com.pelvador.httpclient.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Helpers for form-encoded request bodies.
 */
public class FormUtils {

    /**
     * Gives the application/x-www-form-urlencoded body, such as "a=1&b=x%26y". Names and values
     * are URL-encoded in UTF-8.
     */
    public static String convertPostParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : params.keySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append('&');
            }
            stringBuilder.append(URLEncoder.encode(key, "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(params.get(key), "UTF-8"));
        }
        return stringBuilder.toString();
    }
}
