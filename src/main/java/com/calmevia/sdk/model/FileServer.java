/*
 * Takes a response that is a bare string and keeps it unchanged as the URL returned by getUrl; any
 * other type raises ResponseFormatException.
 */
package com.calmevia.sdk.model;

import com.calmevia.sdk.ResponseFormatException;

public class FileServer implements ResultParser{
    private String url;

    @Override
    public Object parse(Object result) {
        return parseString(result);
    }

    public FileServer parseString(Object object) {
        if (!(object instanceof String)) {
            throw new ResponseFormatException("FileServer show parsed from String.");
        }
        url = (String) object;
        return this;
    }

    public String getUrl() {
        return url;
    }
}
