package com.calmevia.sdk;

/**
 * An answer of the API server with a non-zero code.
 */
public class ApiException extends RuntimeException {

    private final int code;
    private final String solution;
    private String detail;

    public ApiException(int code, String message, String solution) {
        super(message);
        this.code = code;
        this.solution = solution;
    }

    public int getCode() {
        return code;
    }

    public String getSolution() {
        return solution;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
