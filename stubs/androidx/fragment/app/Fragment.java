// Stand-in for androidx.fragment (AAR only, not served as a plain jar): a fragment hosted by a
// FragmentActivity, driven by FragmentManager. Only the members the app calls.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity host;
    FragmentManager manager;
    Fragment parent;
    FragmentManager childManager;
    int containerId;
    String tag;
    boolean added;
    boolean detached;
    boolean created;
    boolean resumed;
    private View view;
    private Bundle arguments;
    private boolean userVisibleHint = true;

    public Fragment() {
    }

    // ---- lifecycle, overridable ----

    public void onAttach(Context context) {
    }

    /**
     * Overrides here need not call super; androidx's Fragment throws SuperNotCalledException when
     * lifecycle overrides such as onCreate or onResume skip it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // ---- state ----

    public final FragmentActivity getActivity() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public View getView() {
        return view;
    }

    public final View requireView() {
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        this.arguments = args;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            childManager = new FragmentManager(this);
        }
        return childManager;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.userVisibleHint = isVisibleToUser;
    }

    public final boolean isAdded() {
        return host != null && added;
    }

    // ---- through the host ----

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        requireActivity().requestPermissionsFromFragment(this, permissions, requestCode);
    }

    // ---- driven by FragmentManager ----

    void performCreate(FragmentActivity activity, FragmentManager fm, Fragment parentFragment) {
        host = activity;
        manager = fm;
        parent = parentFragment;
        onAttach(activity);
        if (!created) {
            created = true;
            // The saved state is always null here, as in onCreateView and onViewCreated below;
            // androidx passes the restored bundle when the activity is re-created.
            onCreate(null);
        }
    }

    void performCreateView(ViewGroup container) {
        View v = onCreateView(LayoutInflater.from(host), container, null);
        view = v;
        if (v != null) {
            if (container != null) {
                container.addView(v);
            }
            onViewCreated(v, null);
        }
    }

    void performResume() {
        if (resumed) {
            return;
        }
        resumed = true;
        onResume();
        if (childManager != null) {
            childManager.dispatchResume();
        }
    }

    void performPause() {
        if (!resumed) {
            return;
        }
        if (childManager != null) {
            childManager.dispatchPause();
        }
        resumed = false;
        onPause();
    }

    void performDestroyView() {
        performPause();
        if (childManager != null) {
            childManager.dispatchDestroy();
        }
        if (view != null) {
            onDestroyView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }
    }

    void performDestroy() {
        performDestroyView();
        if (created) {
            created = false;
            onDestroy();
        }
        onDetach();
        host = null;
        manager = null;
        parent = null;
        added = false;
    }

    boolean performActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
        return true;
    }
}
