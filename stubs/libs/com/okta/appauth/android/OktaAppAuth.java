// Stand-in for Okta AppAuth (com.okta.appauth.android): a sign-in service with no provider; init succeeds, login is always cancelled, so no token is ever issued.
package com.okta.appauth.android;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import net.openid.appauth.AuthorizationException;

public class OktaAppAuth {

    public interface OktaAuthListener {
        void onSuccess();

        void onTokenFailure(AuthorizationException ex);
    }

    private static final String TAG = "OktaAppAuth";
    private static OktaAppAuth instance;

    private Tokens tokens = new Tokens(null, null, null);

    public static synchronized OktaAppAuth getInstance(Context context) {
        if (instance == null) {
            instance = new OktaAppAuth();
        }
        return instance;
    }

    /** There is no configuration to fetch: reports success at once. */
    public void init(Context context, OktaAuthListener listener) {
        listener.onSuccess();
    }

    /** There is no sign-in provider: the login ends as cancelled, by sending the cancel intent. */
    public void login(Context context, PendingIntent completionIntent, PendingIntent cancelIntent) {
        try {
            cancelIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "Cancel intent could not be sent", e);
        }
    }

    public Tokens getTokens() {
        return tokens;
    }

    public void clearSession() {
        tokens = new Tokens(null, null, null);
    }

    public void dispose() {
    }
}
