// Stand-in for Okta AppAuth (com.okta.appauth.android): a sign-in service with no provider of its own; login signs in at
// once and holds fresh tokens until clearSession, init reports success, and getTokens hands the held tokens.
package com.okta.appauth.android;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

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

    /** Signs in: holds new tokens from now on and sends the completion intent. */
    public void login(Context context, PendingIntent completionIntent, PendingIntent cancelIntent) {
        tokens = new Tokens(UUID.randomUUID().toString(), UUID.randomUUID().toString(), UUID.randomUUID().toString());
        try {
            completionIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "Completion intent could not be sent", e);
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
