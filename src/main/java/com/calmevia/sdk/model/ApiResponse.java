package com.calmevia.sdk.model;

import org.json.JSONObject;

/**
 * The envelope of every API answer: {"code", "message", "subMessage", "error": {"detail"}, "data"}.
 * The data is parsed by a new instance of the model class given to the constructor.
 */
public class ApiResponse<T extends ResultParser> {

    private final Class<T> dataClass;
    private int code = -1;
    private String message;
    private String subMessage;
    private ErrorInfo error;
    private T data;

    public ApiResponse(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    @SuppressWarnings("unchecked")
    public void parse(JSONObject json) {
        code = json.optInt("code", -1);
        message = json.optString("message", null);
        subMessage = json.optString("subMessage", null);
        JSONObject errorObject = json.optJSONObject("error");
        if (errorObject != null) {
            error = new ErrorInfo(errorObject.optString("detail", null));
        }
        if (json.has("data") && !json.isNull("data")) {
            try {
                data = (T) dataClass.getDeclaredConstructor().newInstance().parse(json.opt("data"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public ErrorInfo getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    public static class ErrorInfo {
        private final String detail;

        ErrorInfo(String detail) {
            this.detail = detail;
        }

        public String getDetail() {
            return detail;
        }
    }
}
