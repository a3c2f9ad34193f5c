package com.gallarex.social.view.activity;

// Case indexes of the audio states for switches in ChatActivity
public final class ChatActivityStateMapping {
    /**
     * Indexed by AudioState ordinal. Cases are numbered from 1, so a state without a case reads 0
     * and falls to the default branch.
     */
    public static final int[] $SwitchMap$com$heart$social$view$activity$ChatActivity$AudioState = new int[ChatActivity.AudioState.values().length];

    static {
        $SwitchMap$com$heart$social$view$activity$ChatActivity$AudioState[ChatActivity.AudioState.RECORDING.ordinal()] = 1;
        $SwitchMap$com$heart$social$view$activity$ChatActivity$AudioState[ChatActivity.AudioState.CANCELING.ordinal()] = 2;
        $SwitchMap$com$heart$social$view$activity$ChatActivity$AudioState[ChatActivity.AudioState.SHORT.ordinal()] = 3;
        $SwitchMap$com$heart$social$view$activity$ChatActivity$AudioState[ChatActivity.AudioState.GONE.ordinal()] = 4;
    }
}
