/*
 * Maps each TIMElemType ordinal to a switch case number: Text to 1, Image to 2, Sound to 3, and
 * every other type to 0, so a switch on this array sends those to its default branch.
 */
package com.gallarex.social.common.internal;

import com.tencent.imsdk.TIMElemType;

/**
 * TIMElemType 到 switch 分支序号的映射表
 */
public final class TimElemTypeMap {
    public static final int[] $SwitchMap$com$tencent$imsdk$TIMElemType = new int[TIMElemType.values().length];

    static {
        $SwitchMap$com$tencent$imsdk$TIMElemType[TIMElemType.Text.ordinal()] = 1;
        $SwitchMap$com$tencent$imsdk$TIMElemType[TIMElemType.Image.ordinal()] = 2;
        $SwitchMap$com$tencent$imsdk$TIMElemType[TIMElemType.Sound.ordinal()] = 3;
    }
}
