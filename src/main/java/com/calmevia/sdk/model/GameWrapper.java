/*
 * Reads a paged game listing from a JSON object: the "total" count and the "list" array, whose
 * elements each become a Game.
 */
package com.calmevia.sdk.model;

import com.calmevia.sdk.ResponseFormatException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameWrapper implements ResultParser {
    private int total;
    private List<Game> games;

    @Override
    public Object parse(Object result) {
        return parseJsonObject(result);
    }

    public GameWrapper parseJsonObject(Object jsonObject) {
        if (!(jsonObject instanceof JSONObject)) {
            throw new ResponseFormatException("GameWrapper show parsed from JSONObject.");
        }
        JSONObject doc = (JSONObject) jsonObject;
        // optInt yields 0 when "total" is absent or not numeric, e.g. {"list":[]} gives total 0
        // and an empty list.
        total = doc.optInt("total");
        JSONArray array = doc.optJSONArray("list");
        // When "list" is missing or not an array, games is left as it was, which is null on a
        // fresh instance, so getGames can return null.
        if (array != null) {
            games = new ArrayList<>();
            for(int i=0; i < array.length(); i++) {
                Game game = new Game();
                try {
                    games.add(game.parseJsonObject(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    public List<Game> getGames() {
        return games;
    }
}
