// Stand-in for androidx.core (AAR only, not served as a plain jar): the platform call behind it.
package androidx.core.os;

import android.os.Environment;

import java.io.File;

public final class EnvironmentCompat {

    private EnvironmentCompat() {
    }

    public static String getStorageState(File path) {
        return Environment.getExternalStorageState(path);
    }
}
