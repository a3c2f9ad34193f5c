// Stand-in for androidx.appcompat (AAR only, not served as a plain jar): the app's activity base;
// everything the app calls is on FragmentActivity / android.app.Activity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
