package com.calmevia.sdk.model;

import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.api.CalmeViaApi;

import org.json.JSONObject;

public class Game implements ResultParser {
    private String name;
    private String packageName;
    private String iconUrl;
    private String downloadUrl;
    private CalmeViaApi.GAME_TYPE gameType;

    /**
     * Reads a game object. A gameType that names no GAME_TYPE value leaves gameType null.
     */
    public Game parseJsonObject(Object jsonObject) {
        if (!(jsonObject instanceof JSONObject)) {
            throw new ResponseFormatException("Game show parsed from JSONObject.");
        }
        JSONObject doc = (JSONObject) jsonObject;
        name = doc.optString("name");
        packageName = doc.optString("packageName");
        iconUrl = doc.optString("iconUrl");
        downloadUrl = doc.optString("downloadUrl");
        String type = doc.optString("gameType");
        for (CalmeViaApi.GAME_TYPE value : CalmeViaApi.GAME_TYPE.values()) {
            if (value.value.equals(type)) {
                gameType = value;
            }
        }
        return this;
    }

    @Override
    public Object parse(Object result) {
        return parseJsonObject(result);
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public CalmeViaApi.GAME_TYPE getGameType() {
        return gameType;
    }
}
