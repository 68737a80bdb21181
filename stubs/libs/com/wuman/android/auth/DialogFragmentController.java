// Stand-in for android-oauth-client (com.wuman.android.auth): the settings of the sign-in web dialog; no dialog is shown here.
package com.wuman.android.auth;

import android.view.View;

@SuppressWarnings("deprecation")
public abstract class DialogFragmentController {
    final android.app.FragmentManager fragmentManager;
    final boolean fullScreen;
    final boolean horizontalProgress;
    final boolean hideFullScreenTitle;

    /**
     * The fragment manager and flags are only stored; OAuthManager here reads just getRedirectUri,
     * while the library builds its sign-in dialog from them.
     */
    public DialogFragmentController(android.app.FragmentManager fragmentManager, boolean fullScreen,
            boolean horizontalProgress, boolean hideFullScreenTitle) {
        this.fragmentManager = fragmentManager;
        this.fullScreen = fullScreen;
        this.horizontalProgress = horizontalProgress;
        this.hideFullScreenTitle = hideFullScreenTitle;
    }

    public abstract String getRedirectUri();

    public boolean setProgressShown(String url, View view, int newProgress) {
        return false;
    }

    public boolean disableWebViewCache() {
        return false;
    }

    public boolean isJavascriptEnabledForWebView() {
        return false;
    }

    public boolean removePreviousCookie() {
        return false;
    }
}
