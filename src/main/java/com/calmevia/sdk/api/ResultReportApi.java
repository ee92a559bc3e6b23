/*
 * Sends two result reports to the server as GET calls through the inherited requestTest helper and
 * turns the JSON reply into a typed result or an exception. Each method fills a RequestParams with
 * its four string arguments and names an endpoint. It then wraps the reply body in an ApiResponse
 * bound to the expected model class and reads its code: zero returns the parsed data, and any
 * other code becomes an ApiException.
 */
package com.calmevia.sdk.api;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.model.ApiResponse;
import com.calmevia.sdk.model.BoxResult;
import com.calmevia.sdk.model.EmptyResult;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultReportApi extends CalmeViaApi{
    @SneakyThrows
    public BoxResult getBoxResult(String name, String mac, String osVersion, String osName) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("mac", mac);
        params.put("osVersion", osVersion);
        params.put("osName", osName);

        String json = requestTest("handle.box", params, "GET");

        // The cast on the success path expects getData to hold a BoxResult, so this class and that
        // cast must change together.
        ApiResponse apiResponse = new ApiResponse(BoxResult.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (BoxResult)apiResponse.getData();
        } else {
            // A non-zero code carries its message and sub-message into the exception, and the
            // error detail is copied only when the response has an error object.
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getSubMessage());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

    @SneakyThrows
    public EmptyResult getHandleResult(String name, String type, String match, String mac) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("type", type);
        params.put("match", match);
        params.put("mac", mac);

        // Follows the same flow as getBoxResult against the handle.hand endpoint, but the success
        // data is cast to EmptyResult.
        String json = requestTest("handle.hand", params, "GET");

        ApiResponse apiResponse = new ApiResponse(EmptyResult.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (EmptyResult)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getSubMessage());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

}
