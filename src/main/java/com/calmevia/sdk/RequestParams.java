package com.calmevia.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of one API request, in the order they were put. Each remembers whether it goes
 * into the request's sign.
 */
public class RequestParams {

    private final List<String> keys = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();
    private final List<Boolean> signed = new ArrayList<Boolean>();

    public void put(String key, Object value) {
        put(key, value, false);
    }

    public void put(String key, Object value, boolean sign) {
        keys.add(key);
        values.add(value);
        signed.add(sign);
    }

    public int getSize() {
        return keys.size();
    }

    public String getKey(int index) {
        return keys.get(index);
    }

    public String getValue(int index) {
        Object value = values.get(index);
        return value == null ? null : String.valueOf(value);
    }

    public boolean isSigned(int index) {
        return signed.get(index);
    }

    /**
     * The file put under the key, or null when there is none.
     */
    public File getFile(String key) {
        int index = keys.indexOf(key);
        return index >= 0 && values.get(index) instanceof File ? (File) values.get(index) : null;
    }
}
