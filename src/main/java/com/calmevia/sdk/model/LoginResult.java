/*
 * Splits a login response into two parts: the "ucMembers" object parsed by UcMembers and the
 * "calmeviaUserDetail" object parsed by User.
 */
package com.calmevia.sdk.model;

import com.calmevia.sdk.ResponseFormatException;

import org.json.JSONObject;

public class LoginResult implements ResultParser {
    private UcMembers ucMembers;
    private User user;

    public LoginResult parseJsonObject(Object jsonObject) {
        if (!(jsonObject instanceof JSONObject)) {
            throw new ResponseFormatException("LoginResult show parsed from JSONObject.");
        }

        JSONObject doc = (JSONObject) jsonObject;

        Object mobileObject = doc.opt("ucMembers");
        // opt returns null for an absent key, so each part is built only when present; otherwise
        // it stays null, or keeps an earlier call's value.
        if (mobileObject != null) {
            ucMembers = new UcMembers();
            ucMembers.parseJsonObject(mobileObject);
        }

        Object emailObject = doc.opt("calmeviaUserDetail");
        if (emailObject != null) {
            user= new User();
            user.parseJsonObject(emailObject);
        }
        return this;
    }

    @Override
    public Object parse(Object result) {
        return parseJsonObject(result);
    }

}
