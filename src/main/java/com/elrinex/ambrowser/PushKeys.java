/*
 * Intent extra keys for a screen opened from a push: a from-push flag, the url to open and the
 * push id.
 */
package com.elrinex.ambrowser;

/** Extras of the intent that a push notification opens. */
public final class PushKeys {
    public static final String EXTRA_FROM_PUSH = "from_push";
    public static final String EXTRA_URL = "push_url";
    public static final String EXTRA_PUSH_ID = "push_id";
}
