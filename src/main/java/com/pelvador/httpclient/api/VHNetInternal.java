/*
 * Sends one HTTP request described by an IVHRequest, using a request and client built by
 * OKHttpUtils. It does this either blocking, returning the body text, or queued, delivering a
 * VHNetResponse to an IVHNetCallback. In the queued form, both success and failure reach the
 * callback through ExecutorUtils.postUiThread, never directly from the OkHttp callback.
 */
package com.pelvador.httpclient.api;

import com.pelvador.httpclient.core.IVHNetCallback;
import com.pelvador.httpclient.core.IVHRequest;
import com.pelvador.httpclient.core.VHNetResponse;
import com.pelvador.httpclient.utils.ExecutorUtils;
import com.pelvador.httpclient.utils.OKHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class VHNetInternal {

    /**
     * Blocking form that runs on the caller's thread. On an IOException it prints the stack trace
     * and returns null, so callers cannot tell a failure from a null result.
     */
    static String doPostImpl(IVHRequest vhRequest) {
        try {
            return OKHttpUtils.createOkClient().newCall(OKHttpUtils.buildRequest(vhRequest)).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns at once; the result arrives later through callback, which is only dereferenced
     * inside the posted runnables.
     */
    static void doPostImpl(IVHRequest vhRequest, IVHNetCallback callback) {
        OKHttpUtils.createOkClient().newCall(OKHttpUtils.buildRequest(vhRequest)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ExecutorUtils.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure response carries only the exception's message; the code stays
                        // 0, so isOk() reports false.
                        VHNetResponse vhNetResponse = new VHNetResponse.Builder().setErrorMessage(e.getMessage()).build();
                        callback.onFailure(vhNetResponse, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // The body is read here, on OkHttp's thread, and only the result is posted.
                    final VHNetResponse vhNetResponse = new VHNetResponse.Builder()
                            .setResult(response.body().string())
                            .setResponseCode(response.code())
                            .build();
                    ExecutorUtils.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.response(vhNetResponse);
                        }
                    });
                } catch (IOException e) {
                    // A body that breaks off is reported as a failure.
                    onFailure(call, e);
                }
            }
        });
    }
}
