// Stand-in for Twitter Kit tweet-composer (com.twitter.sdk.android.tweetcomposer): the Builder makes a plain ACTION_SEND share intent.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity {

    private ComposerActivity() {
    }

    public static class Builder {
        private TwitterSession session;
        private Uri imageUri;
        private String text;
        private String hashtags;

        public Builder(Context context) {
        }

        /** The session is kept but not needed: the share goes through the system share sheet. */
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
                tags.append(tag.startsWith("#") ? tag : "#" + tag);
            }
            this.hashtags = tags.toString();
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String status = text == null ? "" : text;
            if (hashtags != null && !hashtags.isEmpty()) {
                status = status.isEmpty() ? hashtags : status + " " + hashtags;
            }
            intent.putExtra(Intent.EXTRA_TEXT, status);
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }
    }
}
