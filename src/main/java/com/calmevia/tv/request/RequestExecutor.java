/*
 * Hands API calls to a single-thread executor so they run one at a time in submission order. Each
 * call is wrapped in an ApiRequestTask that reports back through EventBus under the given key.
 */
package com.calmevia.tv.request;

import com.calmevia.sdk.api.CalmeViaApi;
import com.calmevia.tv.util.DebugLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * Only run in background thread.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RequestExecutor {

    final static String TAG = RequestExecutor.class.getSimpleName();

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Background(serial = "NETWORK")
    public void request(final String key, final CalmeViaApi api, final String method, final Object...args) {
        DebugLog.log(TAG, "request " + api.getClass().getName() + " " + method + " with event tag:" + key);
        // If a task throws, its thread ends and the executor starts a new one for the next task.
        executor.execute(new ApiRequestTask(this, key, api, method, args));
    }
}
