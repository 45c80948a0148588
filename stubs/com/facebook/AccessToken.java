// Stand-in for the Facebook SDK's AccessToken (obfuscated getters): a user id and a token string.
package com.facebook;

public class AccessToken {
    private final String userId;
    private final String token;

    public AccessToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /** The user id. */
    public String W() {
        return userId;
    }

    /** The token string. */
    public String X() {
        return token;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
