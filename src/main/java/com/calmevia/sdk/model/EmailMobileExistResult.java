/*
 * Reads a "code" and "message" pair from a decoded JSON object or from raw JSON text into this
 * instance, which each method returns. Failures are swallowed, so callers get back an object whose
 * fields may be unset or kept from an earlier parse.
 */
package com.calmevia.sdk.model;

import com.calmevia.sdk.ResponseFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailMobileExistResult implements ResultParser {
    private String code;
    private String message;


    /**
     * Throws ResponseFormatException for anything but a JSONObject. A missing "message" still
     * leaves "code" set, since code is assigned first.
     */
    public EmailMobileExistResult parseJsonObject(Object jsonObject) {
        if (!(jsonObject instanceof JSONObject)) {
            throw new ResponseFormatException("EmailMobileExistResult show parsed from JSONObject.");
        }
        try {
            JSONObject doc = (JSONObject) jsonObject;
            code = doc.getString("code").toString();
            message = doc.getString("message").toString();
        }catch (Exception ex){
            // missing fields are left unset
        }
        return this;
    }
    @Override
    public Object parse(Object result) {
        return parseJsonObject(result);
    }
    public EmailMobileExistResult parseJsonString(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            code = jsonObject.getString("code").toString();
            message = jsonObject.getString("message").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
