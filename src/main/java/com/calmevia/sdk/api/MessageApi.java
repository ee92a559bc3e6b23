/*
 * Fetches a single message or a page of messages for a user from the message service, both by
 * POST. Each method flags its identifying fields for signing, sends through requestMessage and
 * unwraps an ApiResponse. Code 0 returns the data, other codes raise ApiException with the detail
 * when the reply has an error object, and bad JSON raises ResponseFormatException.
 */
package com.calmevia.sdk.api;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.model.ApiResponse;
import com.calmevia.sdk.model.Message;
import com.calmevia.sdk.model.MessageList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageApi extends CalmeViaApi {


    public Message getMessage(Integer mid, Integer uid) {
        RequestParams params = new RequestParams();

        // Both messageId and uid are flagged, so both are covered by the signature.
        params.put("messageId", mid, true);
        params.put("uid", uid, true);
        String rlt = requestMessage(USER_MESSAGE_SINGLE, params, HTTPMETHOD_POST);
        ApiResponse<Message> apiResponse = new ApiResponse<Message>(Message.class);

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
     * type is dereferenced for its value, so a null type throws NullPointerException before any
     * request is sent. messageType and uid are signed; the paging fields are not.
     */
    public MessageList getMessageList(CalmeViaApi$MESSAGE_TYPE type, Integer uid, Integer pageIndex, Integer count) {
        RequestParams params = new RequestParams();

        params.put("messageType", type.value, true);
        params.put("uid", uid, true);
        params.put("pageIndex", pageIndex);
        params.put("count", count);
        String rlt = requestMessage(USER_MESSAGE_LIST, params, HTTPMETHOD_POST);
        ApiResponse<MessageList> apiResponse = new ApiResponse<MessageList>(MessageList.class);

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
