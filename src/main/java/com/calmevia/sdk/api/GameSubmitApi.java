/*
 * Submits a user's rating for a game to the game service by POST. Comment submission is not
 * supported and throws UnsupportedOperationException.
 */
package com.calmevia.sdk.api;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.model.ApiResponse;
import com.calmevia.sdk.model.RatingResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSubmitApi extends CalmeViaApi {

    /**
     * Inclusive bounds that submitRating checks before any request is made.
     */
    public static final int MAX_RATING = 5;
    public static final int MIN_RATING = 1;

    public GameSubmitApi() {
    }

    public void submitComment(Integer gameId, String comment) {
        throw new UnsupportedOperationException();
    }

    public RatingResult submitRating(Integer uid, Integer gameId, Integer rating) {
        // A rating of 0 or 6 is rejected here with IllegalArgumentException and nothing is sent,
        // while 1 through 5 pass. A null rating throws NullPointerException when it is unboxed for
        // the comparison.
        if (rating < MIN_RATING || rating > MAX_RATING) {
            throw new IllegalArgumentException("rating value mast between 1 and 5");
        }
        RequestParams params = new RequestParams();
        // None of these three fields is flagged, so the signature covers only the common fields
        // that request adds.
        params.put("uid", uid);
        params.put("gameId", gameId);
        params.put("rating", rating);
        String rlt = requestGame(GAME_RATING_SUBMIT, params, HTTPMETHOD_POST);
        ApiResponse<RatingResult> apiResponse = new ApiResponse<RatingResult>(RatingResult.class);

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
