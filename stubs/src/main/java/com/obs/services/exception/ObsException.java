// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services.exception;

/** An error answer of the server (HTTP status, error code and message), or a local failure (-1). */
public class ObsException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private int responseCode = -1;
    private String errorCode;
    private String errorMessage;

    public ObsException(String message) {
        super(message);
    }

    public ObsException(String message, int responseCode, String errorCode, String errorMessage) {
        super(message);
        this.responseCode = responseCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
