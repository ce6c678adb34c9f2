/*
 * Sends form, JSON and multipart POSTs for a caller that sets a config with setVHNetConfig and a
 * base URL with setBaseUrl before sending. Each public overload resolves its URL through
 * getRequestUrl and passes the work to VHPostFormNetWork, VHPostJsonNetWork or postMultiPart, and
 * each of these folds the outcome into a VHNetResponse. The blocking overloads run on the calling
 * thread and unwrap that response. The callback overloads run the same path on an ExecutorUtils
 * pool thread and hand the response to deliver, which chooses the callback method on the main
 * thread.
 */
package com.pelvador.httpclient.impl;

import com.pelvador.httpclient.VHMultiPartBody;
import com.pelvador.httpclient.core.BaseHttpConnection;
import com.pelvador.httpclient.core.IVHNetCallback;
import com.pelvador.httpclient.core.IVHNetRequestConfig;
import com.pelvador.httpclient.core.IVHNetWork;
import com.pelvador.httpclient.core.IVHRequest;
import com.pelvador.httpclient.core.VHNetResponse;
import com.pelvador.httpclient.utils.ExecutorUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Sends requests over HttpURLConnection with the config from setVHNetConfig. A URL that does not
 * start with "http" is joined to the base URL as IVHRequest.Builder joins it. The String overloads
 * return the body of an HTTP 200 answer and null otherwise; the callback overloads work off the
 * main thread and report on it.
 */
public class VHNetWork implements IVHNetWork {

    /**
     * One content type for every file part, so the server receives raw bytes whatever the file's
     * extension.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Read when each request runs, not when it is queued, so a later setVHNetConfig applies to any
     * request that has not started yet.
     */
    private IVHNetRequestConfig vhNetConfig;

    private String baseUrl;

    @Override
    public void setVHNetConfig(IVHNetRequestConfig vhNetConfig) {
        this.vhNetConfig = vhNetConfig;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Runs on the caller's thread and returns only the result text, dropping the code and error
     * message that the callback overloads pass on.
     */
    @Override
    public String performNetWork(String url, Map<String, String> params) {
        return postForm(url, params).getResult();
    }

    @Override
    public String performNetWork(String url, String json) {
        return postJson(url, json).getResult();
    }

    @Override
    public String postFile(String url, VHMultiPartBody vhMultiPartBody) {
        return postMultiPart(url, vhMultiPartBody).getResult();
    }

    /**
     * Only the delivery goes to the main thread; the network work stays on the pool thread, so the
     * callback never waits on I/O.
     */
    @Override
    public void performNetWork(final String url, final Map<String, String> params, final IVHNetCallback callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                deliver(postForm(url, params), callback);
            }
        });
    }

    @Override
    public void performNetWork(final String url, final String json, final IVHNetCallback callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                deliver(postJson(url, json), callback);
            }
        });
    }

    @Override
    public void postFile(final String url, final VHMultiPartBody vhMultiPartBody, final IVHNetCallback callback) {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                deliver(postMultiPart(url, vhMultiPartBody), callback);
            }
        });
    }

    private String getRequestUrl(String url) {
        return new IVHRequest.Builder().setBaseUrl(baseUrl).setUrl(url).getRequestUrl();
    }

    /**
     * A new VHPostFormNetWork on each call takes whatever config is current at that moment.
     */
    private VHNetResponse postForm(String url, Map<String, String> params) {
        return new VHPostFormNetWork(vhNetConfig).postForm(getRequestUrl(url), params);
    }

    private VHNetResponse postJson(String url, String json) {
        return new VHPostJsonNetWork(vhNetConfig).postJson(getRequestUrl(url), json);
    }

    /**
     * Sends every text field and file as a part of one multipart/form-data POST. Failures go into
     * the response's error message.
     */
    private VHNetResponse postMultiPart(String url, VHMultiPartBody vhMultiPartBody) {
        // Collects the code, body or error message; build always runs, so callers get a response
        // instead of the exception.
        VHNetResponse.Builder builder = new VHNetResponse.Builder();
        // FORM makes the type multipart/form-data; the builder picks its own boundary, which ends
        // up in the Content-Type header set below.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : vhMultiPartBody.getParams().entrySet()) {
            bodyBuilder.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : vhMultiPartBody.getFiles().entrySet()) {
            // The file's bytes are read only when writeTo runs, so a missing or unreadable file
            // fails there as an IOException and lands in the error message.
            bodyBuilder.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(OCTET_STREAM, file.getValue()));
        }
        // Built before connecting so that contentType(), which carries the boundary, is known when
        // the header is set.
        MultipartBody body = bodyBuilder.build();
        try {
            HttpURLConnection urlConnection = BaseHttpConnection.selectConnection(getRequestUrl(url), vhNetConfig)
                    .getHttpConnection();
            // Needed before getOutputStream, which otherwise refuses to open a stream for the
            // body.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            // Set before getOutputStream, because that call opens the connection and request
            // properties can't be changed afterwards.
            urlConnection.setRequestProperty(BaseHttpConnection.CONTENT_TYPE, body.contentType().toString());
            BufferedSink sink = Okio.buffer(Okio.sink(urlConnection.getOutputStream()));
            body.writeTo(sink);
            // Closing flushes the buffered bytes and closes the connection's output stream;
            // without it, part of the body could still sit in the buffer when the answer is read.
            sink.close();
            // Reads the answer into the same builder the form path uses, so a multipart result has
            // the same shape for callers.
            VHPostFormNetWork.readResponse(urlConnection, builder);
        } catch (IOException e) {
            // Only the message is stored here; the response code is not set, and deliver reads
            // that as no answer.
            builder.setErrorMessage(e.getMessage());
        }
        return builder.build();
    }

    /**
     * On the main thread: response when the server answered, onFailure when no answer came.
     */
    private static void deliver(final VHNetResponse vhNetResponse, final IVHNetCallback callback) {
        ExecutorUtils.postUiThread(new Runnable() {
            @Override
            public void run() {
                // A code of 0 is taken as no answer; any real HTTP code, 404 or 500 included, goes
                // to response. The IOException handed on is new, built from the stored message.
                if (vhNetResponse.getResponseCode() == 0) {
                    callback.onFailure(vhNetResponse, new IOException(vhNetResponse.getErrorMessage()));
                } else {
                    callback.response(vhNetResponse);
                }
            }
        });
    }
}
