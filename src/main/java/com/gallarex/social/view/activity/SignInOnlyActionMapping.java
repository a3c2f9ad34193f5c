package com.gallarex.social.view.activity;

import app.feed.model.Event.EventAction;

// Case index of the sign-in action for a switch over EventAction
public final class SignInOnlyActionMapping {
    /**
     * Only ACTION_SIGN_IN gets case 1; every other action reads 0.
     */
    public static final int[] CASE_BY_ACTION = new int[EventAction.values().length];

    static {
        CASE_BY_ACTION[EventAction.ACTION_SIGN_IN.ordinal()] = 1;
    }
}
