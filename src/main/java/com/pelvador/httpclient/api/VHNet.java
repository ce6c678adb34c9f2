package com.pelvador.httpclient.api;

import com.pelvador.httpclient.core.IVHNetCallback;
import com.pelvador.httpclient.core.IVHRequest;

/**
 * Public entry of the OkHttp client. Global settings are set once at start-up with
 * OKHttpUtils.setConfig(VHGlobalConfig).
 */
public final class VHNet {

    private VHNet() {
    }

    /**
     * Blocks and returns the response body, or null if no answer could be read.
     */
    public static String doPost(IVHRequest vhRequest) {
        return VHNetInternal.doPostImpl(vhRequest);
    }

    /**
     * Queues the request; the outcome reaches the callback on the main thread.
     */
    public static void doPost(IVHRequest vhRequest, IVHNetCallback callback) {
        VHNetInternal.doPostImpl(vhRequest, callback);
    }
}
