// Stand-in for android-oauth-client (com.wuman.android.auth): gives the stored credential; with no web sign-in, authorizing fails when none is stored.
package com.wuman.android.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;

import java.io.IOException;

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
     * Completes with the stored credential of userId when it holds an access token; otherwise with an
     * IOException, as the web sign-in cannot run. The callback runs on handler, or on the main thread.
     */
    public OAuthFuture<Credential> authorizeImplicitly(String userId, OAuthCallback<Credential> callback, Handler handler) {
        DoneFuture<Credential> future;
        try {
            Credential credential = flow.loadCredential(userId);
            if (credential != null && credential.getAccessToken() != null) {
                future = new DoneFuture<>(credential, null);
            } else {
                future = new DoneFuture<>(null, new IOException("No stored credential for " + userId + " and no web sign-in available"));
            }
        } catch (IOException e) {
            future = new DoneFuture<>(null, e);
        }
        deliver(future, callback, handler);
        return future;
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
