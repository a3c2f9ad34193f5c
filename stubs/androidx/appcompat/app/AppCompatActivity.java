// Stand-in for androidx.appcompat (AAR only, not served as a plain jar): the app's activity base;
// everything the app calls is on FragmentActivity / android.app.Activity.
package androidx.appcompat.app;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** Overridden without a nullability annotation, as the library does, so Kotlin sees a platform type. */
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
