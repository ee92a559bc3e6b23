/*
 * Fetches file-server information with a GET to the game service that carries no fields of its
 * own, using FILE_SERVERS_URL as the method name. The reply is unwrapped as in the other API
 * classes: code 0 returns the data, other codes throw ApiException, and bad JSON throws
 * ResponseFormatException.
 */
package com.calmevia.sdk.api;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.model.ApiResponse;
import com.calmevia.sdk.model.FileServer;

import org.json.JSONException;
import org.json.JSONObject;

public class FileServerApi extends CalmeViaApi {


    public FileServer getFileServer() {
        RequestParams params = new RequestParams();

        // The params start empty, so the signature covers only the common fields that request
        // adds.
        String rlt = requestGame(FILE_SERVERS_URL, params, HTTPMETHOD_GET);
        ApiResponse<FileServer> apiResponse = new ApiResponse<FileServer>(FileServer.class);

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
