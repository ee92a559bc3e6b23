/*
 * Asks the game service for the newest versions. One call covers a set of games of a given type,
 * and the other covers the app itself, based on its package version and channel. Both send a GET
 * through requestGame and decode the reply with parseResponse. They return the model on code zero
 * and throw an ApiException otherwise.
 */
package com.calmevia.sdk.api;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.model.ApiResponse;
import com.calmevia.sdk.model.GameVersion;
import com.calmevia.sdk.model.GameVersionWrapper;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApi extends CalmeViaApi{
    @SneakyThrows
    public GameVersionWrapper getGameVersion(GAME_TYPE type, int[] gameIds) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        // type.value is read directly, so a null type throws NullPointerException.
        params.put("type", type.value);
        // Joins the ids into a comma list, with a comma before every id but the first. For
        // example, {3, 17, 42} becomes "3,17,42", and a single id {5} becomes "5" with no comma.
        StringBuilder sb = new StringBuilder();
        // A null gameIds array throws NullPointerException when this loop starts.
        for (int id: gameIds) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        params.put("gameIds", sb.toString());

        String json = requestGame("game.version.last", params, "GET");

        ApiResponse apiResponse = new ApiResponse(GameVersionWrapper.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (GameVersionWrapper)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

    @SneakyThrows
    public GameVersion getLastVersion(Integer packageVersion) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        // channel is read from the shared sConfig without a guard, and packageVersion is unboxed,
        // so a null in either throws before sending.
        params.put("channel", sConfig.channel.value);
        params.put("packageVersion", packageVersion.intValue());

        String json = requestGame("gameapp.version.last", params, "GET");

        ApiResponse apiResponse = new ApiResponse(GameVersion.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (GameVersion)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

}
