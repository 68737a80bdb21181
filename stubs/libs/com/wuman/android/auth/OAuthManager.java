// Stand-in for android-oauth-client (com.wuman.android.auth): signs in through the implicit grant over plain HTTP (no web view); credentials kept in the flow's credential store.
package com.wuman.android.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.api.client.auth.oauth2.BrowserClientRequestUrl;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.http.HttpResponse;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class OAuthManager {

    public interface OAuthCallback<T> {
        void run(OAuthFuture<T> future);
    }

    public interface OAuthFuture<V> {
        /** The result, or the IOException the operation failed with. */
        V getResult() throws IOException;
    }

    private static final class DoneFuture<V> implements OAuthFuture<V> {
        private final V result;
        private final IOException error;

        DoneFuture(V result, IOException error) {
            this.result = result;
            this.error = error;
        }

        @Override
        public V getResult() throws IOException {
            if (error != null) {
                throw error;
            }
            return result;
        }
    }

    private final AuthorizationFlow flow;
    private final DialogFragmentController controller;

    public OAuthManager(AuthorizationFlow flow, DialogFragmentController controller) {
        this.flow = flow;
        this.controller = controller;
    }

    /**
     * Completes with the stored credential of userId when it holds an access token; otherwise signs in: opens the
     * authorization URL (response_type=token, the controller's redirect URI), takes the access token from the fragment
     * of the redirect and stores the credential for userId. The callback runs on handler, or on the main thread.
     */
    public OAuthFuture<Credential> authorizeImplicitly(String userId, OAuthCallback<Credential> callback, Handler handler) {
        // The load, the HTTP sign-in and the store all run on the calling thread before this
        // returns, unlike the library, which works on a background executor; on Android's main
        // thread strict mode rejects the network call.
        DoneFuture<Credential> future;
        try {
            Credential credential = flow.loadCredential(userId);
            // Any stored credential with an access token is reused even when expired; the library
            // also wants a refresh token, no expiry, or over 60 seconds left.
            future = new DoneFuture<>(credential != null && credential.getAccessToken() != null ? credential : signIn(userId), null);
        } catch (IOException e) {
            future = new DoneFuture<>(null, e);
        }
        deliver(future, callback, handler);
        return future;
    }

    private Credential signIn(String userId) throws IOException {
        String redirectUri = controller.getRedirectUri();
        BrowserClientRequestUrl url = new BrowserClientRequestUrl(flow.getAuthorizationServerEncodedUrl(), flow.getClientId())
                .setRedirectUri(redirectUri).setScopes(flow.getScopes());
        // Redirects are not followed, so the server must answer this GET directly with a redirect
        // carrying the token fragment; a login page served instead ends in the IOException below.
        HttpResponse response = flow.getTransport().createRequestFactory().buildGetRequest(url)
                .setFollowRedirects(false).setThrowExceptionOnExecuteError(false).execute();
        String location = response.getHeaders().getLocation();
        response.disconnect();
        if (location == null || !location.startsWith(redirectUri + "#")) {
            throw new IOException("Sign-in did not return to " + redirectUri + " (HTTP " + response.getStatusCode() + ")");
        }
        Map<String, String> fragment = new HashMap<>();
        for (String pair : location.substring(redirectUri.length() + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            fragment.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()) : "");
        }
        if (fragment.get("access_token") == null) {
            throw new IOException("Sign-in failed: " + fragment.get("error"));
        }
        TokenResponse token = new TokenResponse().setAccessToken(fragment.get("access_token"))
                .setTokenType(fragment.get("token_type")).setScope(fragment.get("scope"))
                .setExpiresInSeconds(fragment.containsKey("expires_in") ? Long.valueOf(fragment.get("expires_in")) : null);
        return flow.createAndStoreCredential(token, userId);
    }

    /** Removes the stored credential of userId. */
    public OAuthFuture<Boolean> deleteCredential(String userId, OAuthCallback<Boolean> callback, Handler handler) {
        DoneFuture<Boolean> future;
        try {
            CredentialStore store = flow.getCredentialStore();
            if (store != null) {
                store.delete(userId, null);
            }
            future = new DoneFuture<>(true, null);
        } catch (IOException e) {
            future = new DoneFuture<>(null, e);
        }
        deliver(future, callback, handler);
        return future;
    }

    private static <V> void deliver(OAuthFuture<V> future, OAuthCallback<V> callback, Handler handler) {
        if (callback != null) {
            (handler != null ? handler : new Handler(Looper.getMainLooper())).post(() -> callback.run(future));
        }
    }
}
