// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Sound;

    // Second names for the same types, as ChatAdapter writes them
    public static final TIMElemType TIM_IMAGE_ELEM = Image;
    public static final TIMElemType TIM_SOUND_ELEM = Sound;
}
