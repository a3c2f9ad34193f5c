/*
 * Flags a call as rapid when it comes 500 ms or less after the previous call from anywhere in the
 * app, because the stamp is static. Every call updates the stamp, even a rapid one. Example: calls
 * at 1000 and 1500 ms make the second rapid, and a third at 2100 is not.
 */
package com.gallarex.social.common.util2;

public class ClickThrottle {
    // 上一次点击的时间戳
    private static long lastClickTime;

    /**
     * 判断是否是快速点击
     * 如果两次点击的时间差不超过一定时间（这里是 500 毫秒）则认为是快速点击
     */
    public static synchronized boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        boolean isRapid = (currentTime - lastClickTime) <= 500;
        lastClickTime = currentTime;
        return isRapid;
    }
}
