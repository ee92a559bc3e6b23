/*
 * Turns a decoded JSON array into a list of GameVersion objects, one fresh instance per element;
 * each call replaces the previous list.
 */
package com.calmevia.sdk.model;

import com.calmevia.sdk.ResponseFormatException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GameVersionWrapper implements ResultParser {

    private List versions;

    @Override
    public Object parse(Object result) {
        return parseJsonArray(result);
    }

    public GameVersionWrapper parseJsonArray(Object jsonObject) {
        if (!(jsonObject instanceof JSONArray)) {
            throw new ResponseFormatException("GameVersionWrapper show parsed from JSONArray.");
        }
        JSONArray doc = (JSONArray) jsonObject;
        if (doc != null) {
            versions = new ArrayList<>();
            for(int i=0; i < doc.length(); i++) {
                GameVersion version = new GameVersion();
                try {
                    // getJSONObject throws for an element that is not a JSON object. The error is
                    // printed and that element dropped while the loop continues, so versions can
                    // hold fewer items than the array length.
                    versions.add(version.parseJsonObject(doc.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
