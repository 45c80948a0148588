// Stand-in for Google Play services' (obfuscated) ApiException: an error with a status code.
package com.google.android.gms.common.api;

public class b_2 extends Exception {
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public b_2(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    /** The status code. */
    public int a() {
        return statusCode;
    }
}
