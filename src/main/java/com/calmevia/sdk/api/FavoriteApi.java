/*
 * Adds, removes and lists a user's favorite games through the collect service. Each method fills
 * its own params, calls requestCollect by POST, and parses the reply into an ApiResponse typed by
 * the expected result class. Code 0 returns the parsed data. Any other code becomes an
 * ApiException carrying the code, the messages and, when present, the error detail. Text that
 * cannot be parsed as JSON becomes a ResponseFormatException.
 */
package com.calmevia.sdk.api;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.model.ActionResult;
import com.calmevia.sdk.model.ApiResponse;
import com.calmevia.sdk.model.FavoriteWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteApi extends CalmeViaApi {


    /**
     * uid and gameId are both flagged, so request covers both in the signature.
     */
    public ActionResult favorite(Integer uid, Integer gameId) {
        RequestParams params = new RequestParams();
        params.put("uid", uid, true);
        params.put("gameId", gameId, true);
        String rlt = requestCollect(USER_COLLECT, params, HTTPMETHOD_POST);
        ApiResponse<ActionResult> apiResponse = new ApiResponse<ActionResult>(ActionResult.class);

        try {
            apiResponse.parse(new JSONObject(rlt));
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSONException is printed and then wrapped, so callers see a single SDK exception
            // type for a malformed reply.
            throw new ResponseFormatException(e.getMessage());
        }

        // Zero is the only code treated as success; every other code reaches the throw below.
        if (apiResponse.getCode() == 0) {
            return apiResponse.getData();
        }
        ApiException e = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getSubMessage());
        // The error object is optional in the reply, so the detail is copied only when it exists.
        if (apiResponse.getError() != null) {
            e.setDetail(apiResponse.getError().getDetail());
        }
        throw e;
    }

    /**
     * Only uid is signed. startRow and pageSize are sent unflagged, with select passed through
     * unchanged as the starting row.
     */
    public FavoriteWrapper getFavoriteList(Integer uid, String select, Integer size) {
        RequestParams params = new RequestParams();
        params.put("uid", uid, true);
        params.put("startRow", select);
        params.put("pageSize", size);
        String rlt = requestCollect(USER_COLLECT_LIST, params, HTTPMETHOD_POST);
        ApiResponse<FavoriteWrapper> apiResponse = new ApiResponse<FavoriteWrapper>(FavoriteWrapper.class);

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
     * Same flow as favorite: the same signed uid and gameId pair, sent under USER_UN_COLLECT
     * instead.
     */
    public ActionResult unFavorite(Integer uid, Integer gameId) {
        RequestParams params = new RequestParams();
        params.put("uid", uid, true);
        params.put("gameId", gameId, true);
        String rlt = requestCollect(USER_UN_COLLECT, params, HTTPMETHOD_POST);
        ApiResponse<ActionResult> apiResponse = new ApiResponse<ActionResult>(ActionResult.class);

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
