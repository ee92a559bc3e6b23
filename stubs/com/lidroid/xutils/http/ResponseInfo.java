/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the result of a request,
 * for a download the file written.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
