/* Stand-in for the hulk HTTP library (com.hulk.http): a failed request, with its code (the HTTP
 * status, or the caller's code when there was no answer). */
package com.hulk.http.exception;

public class HulkException extends Exception {
    private final int code;

    public HulkException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
