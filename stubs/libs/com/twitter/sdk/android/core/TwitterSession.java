// Stand-in for Twitter Kit core (com.twitter.sdk.android.core): a signed-in user's session.
package com.twitter.sdk.android.core;

public class TwitterSession {
}
