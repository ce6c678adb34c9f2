package com.pelvador.httpclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvador.httpclient.core.IVHNetCallback;
import com.pelvador.httpclient.core.VHNetResponse;

import java.io.IOException;

/**
 * Records the outcome a callback receives and whether it arrived on the main thread.
 */
public class RecordingCallback implements IVHNetCallback {

    public VHNetResponse response;
    public IOException failure;
    public boolean onMainThread;

    @Override
    public void response(VHNetResponse vhNetResponse) {
        response = vhNetResponse;
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void onFailure(VHNetResponse vhNetResponse, IOException e) {
        response = vhNetResponse;
        failure = e;
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the main looper's posted work until an outcome arrives, for up to ten seconds.
     */
    public RecordingCallback await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (response == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }
}
