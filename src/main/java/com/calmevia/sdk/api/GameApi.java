/*
 * Reads game details and pages of related games from the game service by GET. Each method builds
 * its params, calls requestGame and parses the text into an ApiResponse. Code 0 returns the data,
 * other codes throw ApiException, and malformed JSON becomes ResponseFormatException. The two
 * getGameDetail overloads send the same method and differ only by an extra user id.
 */
package com.calmevia.sdk.api;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.model.ApiResponse;
import com.calmevia.sdk.model.Game;
import com.calmevia.sdk.model.GameWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApi extends CalmeViaApi {


    public Game getGameDetail(Integer gameId) {
        RequestParams params = new RequestParams();
        // gameId is flagged, so it is covered by the signature along with the common fields.
        params.put("gameId", gameId, true);
        String rlt = requestGame(GAME_DETAIL, params, HTTPMETHOD_GET);
        ApiResponse<Game> apiResponse = new ApiResponse<Game>(Game.class);

        try {
            apiResponse.parse(new JSONObject(rlt));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return apiResponse.getData();
        }
        ApiException e = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getSubMessage());
        if (apiResponse.getError() != null) {
            e.setDetail(apiResponse.getError().getDetail());
        }
        throw e;
    }

    /**
     * uid is sent but not flagged, so it travels outside the signature while gameId stays signed.
     */
    public Game getGameDetail(Integer uid, Integer gameId) {
        RequestParams params = new RequestParams();
        params.put("uid", uid, false);
        params.put("gameId", gameId, true);
        String rlt = requestGame(GAME_DETAIL, params, HTTPMETHOD_GET);
        ApiResponse<Game> apiResponse = new ApiResponse<Game>(Game.class);

        try {
            apiResponse.parse(new JSONObject(rlt));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return apiResponse.getData();
        }
        ApiException e = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getSubMessage());
        if (apiResponse.getError() != null) {
            e.setDetail(apiResponse.getError().getDetail());
        }
        throw e;
    }


    /**
     * Only gameId is signed; pageIndex and count are paging values passed through unflagged.
     */
    public GameWrapper getRelevanceList(Integer gameId, Integer pageIndex, Integer count) {
        RequestParams params = new RequestParams();
        params.put("gameId", gameId, true);
        params.put("pageIndex", pageIndex);
        params.put("count", count);
        String rlt = requestGame(RELEVANCE_LIST, params, HTTPMETHOD_GET);
        ApiResponse<GameWrapper> apiResponse = new ApiResponse<GameWrapper>(GameWrapper.class);

        try {
            apiResponse.parse(new JSONObject(rlt));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return apiResponse.getData();
        }
        ApiException e = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getSubMessage());
        if (apiResponse.getError() != null) {
            e.setDetail(apiResponse.getError().getDetail());
        }
        throw e;
    }
}
