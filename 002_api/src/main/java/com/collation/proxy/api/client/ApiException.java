package com.collation.proxy.api.client;

/**
 * A failure that the API reports to its caller.
 */
public class ApiException extends Exception {

    public ApiException() {
    }

    public ApiException(String msg) {
        super(msg);
    }

    public ApiException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
