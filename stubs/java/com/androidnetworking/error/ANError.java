// A small replacement for Fast Android Networking (com.androidnetworking), written for this project.
package com.androidnetworking.error;

/**
 * A failed request: errorCode is the HTTP status (0 when no reply came) and errorBody the reply's
 * text (null when no reply came).
 */
public class ANError extends Exception {

    private final String errorBody;
    private final int errorCode;

    public ANError(Throwable cause, String errorBody, int errorCode) {
        super(cause);
        this.errorBody = errorBody;
        this.errorCode = errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
