/*
 * Runs one API call by reflection on the executor thread and announces its outcome on EventBus
 * under the request's event tag. On success it posts a KeyValue with the returned value; on an
 * ApiException, a NetworkException or, outside debug mode, a ResponseFormatException it posts a
 * TextWrapper. Other failures are rethrown as RuntimeException.
 */
package com.calmevia.tv.request;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.NetworkException;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.api.CalmeViaApi;
import com.calmevia.tv.util.DebugLog;
import com.calmevia.tvhelper.KeyValue;
import com.calmevia.tvhelper.TextWrapper;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ApiRequestTask implements Runnable {

    final RequestExecutor owner;
    private Object[] args;
    private String eventTag;
    private CalmeViaApi api;
    private String methodName;
    private Class[] argTypes;

    public ApiRequestTask(RequestExecutor owner, String eventTag, CalmeViaApi api, String methodName, Object... args) {
        this.owner = owner;
        this.eventTag = eventTag;
        this.api = api;
        this.methodName = methodName;
        this.args = args;
        // Types come from the runtime class of each argument, so a null argument throws
        // NullPointerException here and an int becomes Integer.class, e.g. (1, 20) looks for
        // (Integer, Integer).
        argTypes = new Class[args.length];
        for (int i=0; i<args.length; i++) {
            argTypes[i] = args[i].getClass();
        }
    }

    @Override
    public void run() {
        try {
            // look the API method up by name and the runtime types of the arguments
            Method method = api.getClass().getDeclaredMethod(methodName, argTypes);
            Object result = method.invoke(api, args);
            EventBus.getDefault().post(new KeyValue(eventTag, result));
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof ApiException) {
                DebugLog.log(RequestExecutor.TAG, "Request throw ApiException, code:" + ((ApiException) cause).getCode() + ", message:" + cause.getMessage() + ", solution:" + ((ApiException) cause).getSolution());
                EventBus.getDefault().post(new TextWrapper(eventTag));
            } else if (cause instanceof  ResponseFormatException) {
                // With DebugLog.debug set, a malformed response is rethrown instead of reported,
                // so the waiting callback gets neither onSuccess nor onFailure.
                if (DebugLog.debug)
                    throw new RuntimeException(cause);
                else {
                    e.printStackTrace();
                    EventBus.getDefault().post(new TextWrapper(eventTag));
                }
            } else if (cause instanceof NetworkException) {
                e.printStackTrace();
                EventBus.getDefault().post(new TextWrapper(eventTag));
            } else {
                throw new RuntimeException(cause);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
