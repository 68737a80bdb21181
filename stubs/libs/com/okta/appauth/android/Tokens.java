// Stand-in for Okta AppAuth (com.okta.appauth.android): the tokens of the signed-in user.
package com.okta.appauth.android;

public class Tokens {
    private final String accessToken;
    private final String idToken;
    private final String refreshToken;

    public Tokens(String accessToken, String idToken, String refreshToken) {
        this.accessToken = accessToken;
        this.idToken = idToken;
        this.refreshToken = refreshToken;
    }

    /** Null while nobody is signed in. */
    public String getAccessToken() { return accessToken; }
}
