// Stand-in for Twitter Kit core (com.twitter.sdk.android.core): the sign-in button; a click signs in, makes the new
// session the active one and reports success.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Twitter");
        super.setOnClickListener(v -> {
            TwitterSession session = new TwitterSession();
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            if (callback != null) {
                callback.success(new Result<>(session));
            }
        });
    }

    public Callback<TwitterSession> getCallback() { return callback; }

    public void setCallback(Callback<TwitterSession> callback) { this.callback = callback; }

    /** The sign-in completes on the click, so there is no result to complete. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
