/*
 * Carries the failed request's URL and code along with the message. For example, code 404 with
 * message "Not Found" prints as ServerException[404] Not Found, followed by the URL in
 * parentheses.
 */
package com.dallalin.bookreader.base.net;

/**
 * A request that failed: the HTTP code (or a negative code for a failure before or after it) and
 * the message.
 */
public class ServerException extends Exception {

    private final String url;
    private final int code;

    public ServerException(String url, int code, String message) {
        super(message);
        this.url = url;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ServerException[" + code + "] " + getMessage() + " (" + url + ")";
    }

}
