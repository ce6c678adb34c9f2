package com.pelvador.httpclient.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background thread and hands results to Android's main thread.
 */
public class ExecutorUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Runs the runnable on a pooled background thread.
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Posts the runnable to the main looper.
     */
    public static void postUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
