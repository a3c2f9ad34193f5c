// Stand-in for androidx.fragment (AAR only, not served as a plain jar): an Activity that hosts
// androidx fragments, runs their lifecycle with its own, and hands activity results and
// permission results to the fragment that asked for them.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class FragmentActivity extends Activity {
    private FragmentManager fragments;
    // Requests started by fragments carry (index << 16) in the request code, as the support library did.
    private final Map<Integer, Fragment> requests = new HashMap<>();
    private int nextRequest = 1;

    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) {
            fragments = new FragmentManager(this);
        }
        return fragments;
    }

    /**
     * Only resume, pause and destroy reach the fragments; androidx's FragmentActivity also
     * forwards create, start and stop to its fragments.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        getSupportFragmentManager().dispatchResume();
    }

    @Override
    protected void onPause() {
        getSupportFragmentManager().dispatchPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().dispatchDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment f = requests.remove(requestCode >> 16);
        if (f != null) {
            if (f.isAdded()) {
                f.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment f = requests.remove(requestCode >> 16);
        if (f != null) {
            if (f.isAdded()) {
                f.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private int fragmentRequest(Fragment fragment, int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        int index = nextRequest++;
        requests.put(index, fragment);
        return (index << 16) | requestCode;
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode < 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, fragmentRequest(fragment, requestCode));
        }
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        requestPermissions(permissions, fragmentRequest(fragment, requestCode));
    }
}
