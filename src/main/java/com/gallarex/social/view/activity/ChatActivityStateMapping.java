package com.gallarex.social.view.activity;

// Case indexes of the audio states for switches in ChatActivity
public final class ChatActivityStateMapping {
    /**
     * Indexed by VoiceState ordinal. Cases are numbered from 1, so a state without a case reads 0
     * and falls to the default branch.
     */
    public static final int[] $SwitchMap$com$heart$social$view$activity$ChatActivity$AudioState = new int[ChatActivity.VoiceState.values().length];

    static {
        $SwitchMap$com$heart$social$view$activity$ChatActivity$AudioState[ChatActivity.VoiceState.RECORDING.ordinal()] = 1;
        $SwitchMap$com$heart$social$view$activity$ChatActivity$AudioState[ChatActivity.VoiceState.CANCELING.ordinal()] = 2;
        $SwitchMap$com$heart$social$view$activity$ChatActivity$AudioState[ChatActivity.VoiceState.SHORT.ordinal()] = 3;
        $SwitchMap$com$heart$social$view$activity$ChatActivity$AudioState[ChatActivity.VoiceState.GONE.ordinal()] = 4;
    }
}
