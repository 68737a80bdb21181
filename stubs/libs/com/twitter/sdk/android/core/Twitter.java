// Stand-in for Twitter Kit core (com.twitter.sdk.android.core): holds the kit settings; there is no Twitter service behind it.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (twitterConfig.logger != null) {
            twitterConfig.logger.d("Twitter", "Initialized (stand-in, no Twitter service)");
        }
    }
}
