// Stand-in for androidx.appcompat (AAR only, not served as a plain jar). The platform (API 21+)
// already inflates vector drawables from resources, so there is nothing to switch on.
package androidx.appcompat.app;

public abstract class AppCompatDelegate {
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
