// Stand-in for utilcode's LogUtils (com.blankj:utilcodex ships only as an AAR): writes the
// arguments to logcat, tagged with the calling class unless a tag is given.
package com.blankj.utilcode.util;

import android.util.Log;

import java.util.Arrays;

public final class LogUtils {

    private LogUtils() {
    }

    public static void d(Object... contents) {
        Log.d(callerTag(), join(contents));
    }

    public static void e(Object... contents) {
        Log.e(callerTag(), join(contents));
    }

    public static void eTag(String tag, Object... contents) {
        Log.e(tag, join(contents));
    }

    private static String join(Object[] contents) {
        if (contents == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(o instanceof Object[] ? Arrays.deepToString((Object[]) o) : String.valueOf(o));
        }
        return sb.toString();
    }

    private static String callerTag() {
        // [0] getStackTrace, [1] callerTag, [2] d/e, [3] the caller
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length < 4) return "LogUtils";
        String name = stack[3].getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }
}
