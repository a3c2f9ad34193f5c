package com.gallarex.social.view.activity;

import app.feed.model.Event.EventAction;

// Case indexes of the account actions for a switch over EventAction
public final class ActionEventMapping {
    /**
     * Indexed by EventAction ordinal. Only these four account actions get cases 1 to 4; every
     * other action reads 0 and takes the default branch.
     */
    public static final int[] CASE_BY_ACTION = new int[EventAction.values().length];

    static {
        CASE_BY_ACTION[EventAction.ACTION_CONTACT_UPDATE.ordinal()] = 1;
        CASE_BY_ACTION[EventAction.ACTION_SIGN_OUT_PASSIVE.ordinal()] = 2;
        CASE_BY_ACTION[EventAction.ACTION_CLOSED_USER.ordinal()] = 3;
        CASE_BY_ACTION[EventAction.ACTION_SIGN_OUT_INITIATIVE.ordinal()] = 4;
    }
}
