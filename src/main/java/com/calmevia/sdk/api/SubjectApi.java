/*
 * Reads subject listings from the game service: a paged list of subjects, and a paged list of the
 * games in one subject. Both methods send GET requests through the inherited requestGame and parse
 * the JSON reply with ApiResponse.parseResponse into the expected model. They return the data when
 * the code is zero and otherwise throw an ApiException built from the code, message, extra text
 * and any error detail.
 */
package com.calmevia.sdk.api;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.model.ApiResponse;
import com.calmevia.sdk.model.GameWrapper;
import com.calmevia.sdk.model.SubjectListResult;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectApi extends CalmeViaApi{
    @SneakyThrows
    public GameWrapper getSubjectGameList(Integer subjectId, Integer pageIndex, Integer count) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        // subjectId, pageIndex and count are unboxed with intValue, so any null argument throws
        // NullPointerException before the request. subjectId is the one passed with the
        // three-argument put.
        params.put("subjectId", subjectId.intValue(), true);
        params.put("pageIndex", pageIndex.intValue());
        params.put("count", count.intValue());

        // The parameters are sent as the query of a GET to game.subject.gamelist.
        String json = requestGame("game.subject.gamelist", params, "GET");

        ApiResponse apiResponse = new ApiResponse(GameWrapper.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            // A body that is not JSON is printed and thrown as ResponseFormatException.
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (GameWrapper)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

    @SneakyThrows
    public SubjectListResult getSubjectList(Integer pageIndex, Integer count) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        params.put("pageIndex", pageIndex.intValue());
        params.put("count", count.intValue());

        String json = requestGame("game.subject.list", params, "GET");

        // The model here is SubjectListResult rather than GameWrapper, and the cast below must
        // match it.
        ApiResponse apiResponse = new ApiResponse(SubjectListResult.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (SubjectListResult)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

}
