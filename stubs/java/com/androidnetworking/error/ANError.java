// A small replacement for Fast Android Networking (com.androidnetworking), written for this project.
package com.androidnetworking.error;

/**
 * A failed request: errorBody is the reply's text (null when no reply came).
 */
public class ANError extends Exception {

    private final String errorBody;

    public ANError(Throwable cause, String errorBody) {
        super(cause);
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
