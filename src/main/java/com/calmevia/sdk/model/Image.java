/*
 * Reads an uploaded image's URL and its original and new file names from a JSON object; only the
 * URL is exposed, through getImageUrl.
 */
package com.calmevia.sdk.model;

import com.calmevia.sdk.ResponseFormatException;

import org.json.JSONObject;

public class Image implements ResultParser{
    private String imageUrl;
    private String originFileName;
    private String newFileName;

    public Image parseJsonObject(Object jsonObject) {
        if (!(jsonObject instanceof JSONObject)) {
            throw new ResponseFormatException("Image show parsed from JSONObject.");
        }
        JSONObject doc = (JSONObject) jsonObject;
        // optString gives an empty string, not null, for any absent key, so a response lacking
        // "imageUrl" yields "" from getImageUrl.
        imageUrl = doc.optString("imageUrl");
        originFileName = doc.optString("imageOrginFileName");
        newFileName = doc.optString("imageNewFileName");
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public Object parse(Object result) {
        return parseJsonObject(result);
    }
}
