/*
 * Base for presenters that send API calls through a shared RequestExecutor and route the answers
 * back to callbacks. request stores each callback under a key and passes that key as the event
 * tag. ApiRequestTask posts a KeyValue or TextWrapper carrying the tag on EventBus, and the
 * matching onEventMainThread handler calls onSuccess or onFailure and drops the entry. start must
 * be called before answers arrive, since EventBus only delivers to registered subscribers.
 */
package com.calmevia.tv.presenter;

import com.calmevia.sdk.api.CalmeViaApi;
import com.calmevia.tv.util.DebugLog;
import com.calmevia.tv.request.RequestExecutor;
import com.calmevia.tvhelper.KeyValue;
import com.calmevia.tvhelper.TextWrapper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BasePresenter {

    protected final String tag = this.getClass().getSimpleName();

    private HashMap<String, ResultCallback> listeners;

    // One executor for every presenter, so all requests run one at a time on its single thread.
    private static final RequestExecutor executor = new RequestExecutor();

    public BasePresenter() {
        listeners = new HashMap<String, ResultCallback>();
    }

    public void start() {
        DebugLog.log(tag, "start");
        EventBus.getDefault().register(this);
    }

    // callbacks are keyed by their hash code, which is also the event tag of the request
    protected void request(ResultCallback resultCallback, CalmeViaApi api, String method, Object...args) {
        String key = String.valueOf(resultCallback.hashCode());
        // A second request with the same callback, or one with an equal hash code, overwrites this
        // entry. The first answer then removes it and the later answer finds no listener.
        listeners.put(key, resultCallback);
        DebugLog.log(tag, "request with listener:" + key);
        executor.request(key, api, method, args);
    }

    public void stop() {
        DebugLog.log(tag, "stop");
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(TextWrapper e) {
        // Every registered presenter sees each event; only one holding the tag calls back.
        Iterator<Map.Entry<String, ResultCallback>> iter = listeners.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ResultCallback> entry = iter.next();
            if (entry.getKey().equals(e.text)) {
                DebugLog.log(tag, "handleRequestFailed by listener:" + e.text);
                ResultCallback callback = entry.getValue();
                callback.onFailure();
                iter.remove();
                break;
            }
        }
    }

    public void onEventMainThread(KeyValue keyValue) {
        Iterator<Map.Entry<String, ResultCallback>> iter = listeners.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ResultCallback> entry = iter.next();
            if (entry.getKey().equals(keyValue.key)) {
                DebugLog.log(tag, "handleRequestSuccessed by listener:" + keyValue.key);
                ResultCallback callback = entry.getValue();
                callback.onSuccess(keyValue.value);
                iter.remove();
                break;
            }
        }
    }
}
