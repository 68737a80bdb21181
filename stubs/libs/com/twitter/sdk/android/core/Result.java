// Stand-in for Twitter Kit core (com.twitter.sdk.android.core): the value a successful call returns.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
