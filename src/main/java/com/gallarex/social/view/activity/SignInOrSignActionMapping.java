package com.gallarex.social.view.activity;

import app.feed.model.Event.EventAction;

// Case indexes of the sign-in and sign actions for a switch over EventAction
public final class SignInOrSignActionMapping {
    /**
     * ACTION_SIGN_IN gets case 1 and ACTION_SIGN gets case 2; every other action reads 0.
     */
    public static final int[] CASE_BY_ACTION = new int[EventAction.values().length];

    static {
        CASE_BY_ACTION[EventAction.ACTION_SIGN_IN.ordinal()] = 1;
        CASE_BY_ACTION[EventAction.ACTION_SIGN.ordinal()] = 2;
    }
}
