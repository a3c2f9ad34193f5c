/*
 * Holds string resource ids for the picker's titles, hint and limit message.
 */
package com.elrimex.picker;

public final class StringIds {
    public static final int emptyHint = 0x7f1100b2;
    public static final int maxSelectedMessage = 0x7f1100c0;
    public static final int cropTitle = 0x7f110135;
    public static final int gridTitle = 0x7f110136;
}
