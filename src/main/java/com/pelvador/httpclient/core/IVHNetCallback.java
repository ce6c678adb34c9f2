package com.pelvador.httpclient.core;

import java.io.IOException;

/**
 * Receives the outcome of one request on the main thread.
 */
public interface IVHNetCallback {

    /**
     * The server answered; the response holds its code and body.
     */
    void response(VHNetResponse vhNetResponse);

    /**
     * No answer came; the response holds only the error message.
     */
    void onFailure(VHNetResponse vhNetResponse, IOException e);
}
