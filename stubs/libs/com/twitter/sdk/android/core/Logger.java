// Stand-in for Twitter Kit core (com.twitter.sdk.android.core): the log sink of the kit.
package com.twitter.sdk.android.core;

public interface Logger {
    void d(String tag, String text);
}
