/*
 * Holds numbers by enum ordinal: TIMElemType Text, Image and Sound map to 1, 2 and 3, and
 * Event.EventAction ACTION_CONTACT_UPDATE maps to 1. Any other constant reads 0.
 */
package com.gallarex.social.view.fragment;

import com.tencent.imsdk.TIMElemType;

import app.feed.model.Event;

/**
 * Ordinal lookup tables for switches over message element types and contact actions.
 */
public final class MessageTypeMap {
    public static final int[] $SwitchMap$com$tencent$imsdk$TIMElemType = new int[TIMElemType.values().length];
    public static final int[] $SwitchMap$app$main$core$model$ContactEvent$Action;

    static {
        $SwitchMap$com$tencent$imsdk$TIMElemType[TIMElemType.Text.ordinal()] = 1;
        $SwitchMap$com$tencent$imsdk$TIMElemType[TIMElemType.Image.ordinal()] = 2;
        $SwitchMap$com$tencent$imsdk$TIMElemType[TIMElemType.Sound.ordinal()] = 3;
        // Sized and indexed by Event.EventAction ordinals.
        $SwitchMap$app$main$core$model$ContactEvent$Action = new int[Event.EventAction.values().length];
        $SwitchMap$app$main$core$model$ContactEvent$Action[Event.EventAction.ACTION_CONTACT_UPDATE.ordinal()] = 1;
    }
}
