// Stand-in for Twitter Kit core (com.twitter.sdk.android.core): the result callback of a Twitter call.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
