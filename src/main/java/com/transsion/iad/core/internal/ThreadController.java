/*
 * Runs a Request's network load on a thread pool shared by all controllers and reports through the
 * Callback set beforehand. start checks connectivity first: without a network it reports
 * NO_NETWORK at once, on the calling thread, and queues nothing. Otherwise it submits an
 * AdLoadTask that carries the request and the callback.
 */
package com.transsion.iad.core.internal;

import android.content.Context;

import com.transsion.iad.core.AdError;
import com.transsion.iad.core.util.DeviceInfo;
import com.transsion.iad.core.internal.request.Callback;
import com.transsion.iad.core.internal.request.Request;
import com.transsion.iad.core.net.AdLoadTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadController {
    private Request request;

    private Callback callback;
    private Context context;

    /**
     * Static cached pool that serves every controller; it starts threads as tasks arrive and
     * reuses idle ones.
     */
    private static final ThreadPoolExecutor executor;

    static {
        executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    public ThreadController(Request request) {
        this.request = request;
    }

    public ThreadController(Context context) {
        this.context = context;
    }

    public void start() {

        if (!DeviceInfo.isNetworkAvailable()) {
            if (callback != null) {
                callback.onError(AdError.NO_NETWORK);
            }
            return;
        }

        // The callback is read here, at submit time, so a setCallback made after start does not
        // reach this load.
        executor.submit(new AdLoadTask(request, callback));
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
