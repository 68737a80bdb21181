// Stand-in for Twitter Kit core (com.twitter.sdk.android.core): the value a successful call returns.
package com.twitter.sdk.android.core;

public class Result<T> {
}
