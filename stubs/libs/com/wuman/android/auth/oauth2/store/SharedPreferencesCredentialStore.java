// Stand-in for android-oauth-client (com.wuman.android.auth): keeps each user's credential as JSON in SharedPreferences.
package com.wuman.android.auth.oauth2.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class SharedPreferencesCredentialStore implements CredentialStore {

    private final SharedPreferences prefs;
    private final JsonFactory jsonFactory;

    public SharedPreferencesCredentialStore(Context context, String prefsName, JsonFactory jsonFactory) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.jsonFactory = jsonFactory;
    }

    /** Fills credential from the stored one; false when nothing is stored for userId. */
    @Override
    public boolean load(String userId, Credential credential) throws IOException {
        String json = prefs.getString(userId, null);
        if (json == null) {
            return false;
        }
        GenericJson stored = jsonFactory.fromString(json, GenericJson.class);
        Object expiration = stored.get("expiration_time_millis");
        credential.setAccessToken((String) stored.get("access_token"));
        credential.setRefreshToken((String) stored.get("refresh_token"));
        credential.setExpirationTimeMilliseconds(expiration == null ? null : ((Number) expiration).longValue());
        return true;
    }

    @Override
    public void store(String userId, Credential credential) throws IOException {
        GenericJson stored = new GenericJson();
        stored.put("access_token", credential.getAccessToken());
        stored.put("refresh_token", credential.getRefreshToken());
        stored.put("expiration_time_millis", credential.getExpirationTimeMilliseconds());
        prefs.edit().putString(userId, jsonFactory.toString(stored)).apply();
    }

    @Override
    public void delete(String userId, Credential credential) throws IOException {
        prefs.edit().remove(userId).apply();
    }
}
