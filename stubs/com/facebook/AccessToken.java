// Stand-in for the Facebook SDK's AccessToken: the token a Facebook login returned.
package com.facebook;

public class AccessToken {
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Prints the raw token; the SDK's toString hides it by default.
     */
    @Override
    public String toString() {
        return "{AccessToken token:" + token + "}";
    }
}
