// Stand-in for Twitter Kit tweet-composer (com.twitter.sdk.android.tweetcomposer): the composer screen shows the tweet and
// its photo; "Tweet" posts it and broadcasts UPLOAD_SUCCESS, backing out broadcasts TWEET_COMPOSE_CANCEL.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Tweet");
        TextView status = new TextView(this);
        status.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        ImageView photo = new ImageView(this);
        photo.setImageURI(getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        Button tweet = new Button(this);
        tweet.setText("Tweet");
        // Posts nothing: it broadcasts UPLOAD_SUCCESS at once, with no tweet id extra, where
        // Twitter Kit sends that broadcast only after its upload service has posted the tweet.
        tweet.setOnClickListener(v -> {
            broadcast("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(status);
        layout.addView(photo);
        layout.addView(tweet);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        broadcast("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL");
        super.onBackPressed();
    }

    private void broadcast(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri imageUri;
        private String text;
        private String hashtags;

        public Builder(Context context) {
            this.context = context;
        }

        /** The session is kept but not needed: the stand-in posts nowhere. */
        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** Each tag is added to the text with a leading '#'. */
        public Builder hashtags(String... hashtags) {
            StringBuilder tags = new StringBuilder();
            for (String tag : hashtags) {
                if (tags.length() > 0) tags.append(' ');
                // Tags without '#' get one here; Twitter Kit drops any tag that is not a valid
                // hashtag.
                tags.append(tag.startsWith("#") ? tag : "#" + tag);
            }
            this.hashtags = tags.toString();
            return this;
        }

        /** Opens the composer with the text, the tags and the photo. */
        public Intent createIntent() {
            // A missing session is accepted here; Twitter Kit throws IllegalStateException.
            String status = text == null ? "" : text;
            if (hashtags != null && !hashtags.isEmpty()) {
                status = status.isEmpty() ? hashtags : status + " " + hashtags;
            }
            return new Intent(context, ComposerActivity.class)
                    .putExtra(Intent.EXTRA_TEXT, status)
                    .putExtra(Intent.EXTRA_STREAM, imageUri);
        }
    }
}
