// Stand-in for the Facebook SDK's AccessToken: a user id and a token string.
package com.facebook;

public class AccessToken {
    private final String userId;
    private final String token;

    public AccessToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /** The user id. */
    public String getUserId() {
        return userId;
    }

    /** The token string. */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
