/*
 * Turns a decoded JSON array into a list with one Favorite-parsed entry per element, replacing any
 * list from an earlier call.
 */
package com.calmevia.sdk.model;

import com.calmevia.sdk.ResponseFormatException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoriteWrapper implements ResultParser{
    private List favorites;

    @Override
    public Object parse(Object result) {
        return parseJsonArray(result);
    }

    public FavoriteWrapper parseJsonArray(Object jsonObject) {
        if (!(jsonObject instanceof JSONArray)) {
            throw new ResponseFormatException("FavoriteWrapper show parsed from JSONArray.");
        }
        JSONArray doc = (JSONArray) jsonObject;
        if (doc != null) {
            favorites = new ArrayList<>();
            for(int i=0; i < doc.length(); i++) {
                Favorite favorite = new Favorite();
                try {
                    // An element that is not a JSON object makes getJSONObject throw; the error is
                    // printed and the element skipped. So the list can be shorter than the array:
                    // three elements with one string give two entries.
                    favorites.add(favorite.parseJsonObject(doc.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
