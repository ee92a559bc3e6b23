/*
 * Queries the game catalogue through the inherited requestGame helper with GET. One method runs a
 * keyword search with paging, and the other fetches the recommended list with no parameters. Both
 * decode the reply into a GameWrapper via ApiResponse.parse and return it when the code is zero.
 * Otherwise they throw an ApiException holding the code, message, sub-message and any error
 * detail.
 */
package com.calmevia.sdk.api;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.model.ApiResponse;
import com.calmevia.sdk.model.GameWrapper;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchApi extends CalmeViaApi{
    @SneakyThrows
    public GameWrapper search(String keywords, Integer pageIndex, Integer count) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        params.put("keywords", keywords);
        // intValue unboxes pageIndex and count, so a null for either throws NullPointerException
        // before any request is sent.
        params.put("pageIndex", pageIndex.intValue());
        params.put("count", count.intValue());

        String json = requestGame("game.search", params, "GET");

        ApiResponse apiResponse = new ApiResponse(GameWrapper.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        // A code of zero is success: a reply with code 0 returns its GameWrapper, while code 1
        // falls through to the exception branch.
        if (apiResponse.getCode() == 0) {
            return (GameWrapper)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getSubMessage());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

    @SneakyThrows
    public GameWrapper searchRecommend() {
        //Parse Query Parameters
        RequestParams params = new RequestParams();

        // An empty RequestParams is passed here, so the endpoint name alone selects the
        // recommended list.
        String json = requestGame("game.recommend.search", params, "GET");

        ApiResponse apiResponse = new ApiResponse(GameWrapper.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parse(response);
        } catch (JSONException e) {
            // As elsewhere, a malformed body is logged and thrown as ResponseFormatException.
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (GameWrapper)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getSubMessage());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

}
