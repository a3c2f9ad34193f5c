package com.gallarex.social.view.activity;

// Case indexes of the audio states for switches in ChatActivity
public final class ChatActivityStateMapping {
    /**
     * Indexed by VoiceState ordinal. Cases are numbered from 1, so a state without a case reads 0
     * and falls to the default branch.
     */
    public static final int[] CASE_BY_STATE = new int[ChatActivity.VoiceState.values().length];

    static {
        CASE_BY_STATE[ChatActivity.VoiceState.RECORDING.ordinal()] = 1;
        CASE_BY_STATE[ChatActivity.VoiceState.CANCELING.ordinal()] = 2;
        CASE_BY_STATE[ChatActivity.VoiceState.SHORT.ordinal()] = 3;
        CASE_BY_STATE[ChatActivity.VoiceState.GONE.ordinal()] = 4;
    }
}
