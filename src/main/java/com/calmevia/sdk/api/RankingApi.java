/*
 * Fetches one page of a ranking list from the game service by GET. The reply is unwrapped as in
 * the other API classes: code 0 returns the GameWrapper, other codes throw ApiException, and bad
 * JSON throws ResponseFormatException.
 */
package com.calmevia.sdk.api;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.model.ApiResponse;
import com.calmevia.sdk.model.GameWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingApi extends CalmeViaApi {


    public GameWrapper getRankingList(CalmeViaApi.RANKING_TYPE type, Integer pageIndex, Integer count) {
        RequestParams params = new RequestParams();
        // None of these fields is flagged, so only the common fields are signed. A null type fails
        // on type.value before anything is sent.
        params.put("ranklistType", type.value);
        params.put("pageIndex", pageIndex);
        params.put("count", count);
        String rlt = requestGame(RANKING_LIST, params, HTTPMETHOD_GET);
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
