// Stand-in for androidx.fragment (AAR only, not served as a plain jar): keeps the fragments of one
// activity (or of one parent fragment) and runs their lifecycle with the host's. Transactions run
// at commit, synchronously.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    private final Fragment parent;
    final List<Fragment> fragments = new ArrayList<>();
    private boolean resumed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
        this.parent = null;
    }

    FragmentManager(Fragment parent) {
        this.activity = null;
        this.parent = parent;
        this.resumed = parent.resumed;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    private FragmentActivity host() {
        FragmentActivity a = parent != null ? parent.host : activity;
        if (a == null) {
            throw new IllegalStateException("FragmentManager has not been attached to a host.");
        }
        return a;
    }

    private ViewGroup findContainer(int id) {
        View v;
        if (parent != null) {
            v = parent.getView() != null ? parent.getView().findViewById(id) : null;
        } else {
            v = activity.findViewById(id);
        }
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id) + " for fragment");
        }
        return (ViewGroup) v;
    }

    void add(Fragment f, int containerId, String tag) {
        if (f.added) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        f.containerId = containerId;
        f.tag = tag;
        f.added = true;
        f.detached = false;
        fragments.add(f);
        f.performCreate(host(), this, parent);
        f.performCreateView(containerId != 0 ? findContainer(containerId) : null);
        if (resumed) {
            f.performResume();
        }
    }

    void remove(Fragment f) {
        if (fragments.remove(f)) {
            f.performDestroy();
        }
    }

    void replace(int containerId, Fragment f, String tag) {
        for (Fragment old : new ArrayList<>(fragments)) {
            if (old.containerId == containerId && old != f) {
                remove(old);
            }
        }
        if (!f.added) {
            add(f, containerId, tag);
        }
    }

    // Detach keeps the fragment but drops its view; attach builds the view again.
    void detach(Fragment f) {
        if (fragments.contains(f) && !f.detached) {
            f.detached = true;
            f.performDestroyView();
        }
    }

    void attach(Fragment f) {
        if (fragments.contains(f) && f.detached) {
            f.detached = false;
            f.performCreateView(f.containerId != 0 ? findContainer(f.containerId) : null);
            if (resumed) {
                f.performResume();
            }
        }
    }

    Fragment findByTag(String tag) {
        for (Fragment f : fragments) {
            // A null tag throws NullPointerException here, while the library's findFragmentByTag
            // gives null for it.
            if (tag.equals(f.tag)) {
                return f;
            }
        }
        return null;
    }

    void dispatchResume() {
        resumed = true;
        for (Fragment f : new ArrayList<>(fragments)) {
            if (!f.detached) {
                f.performResume();
            }
        }
    }

    void dispatchPause() {
        resumed = false;
        for (Fragment f : new ArrayList<>(fragments)) {
            // Every fragment gets performPause here, detached ones too; in the library a detached
            // fragment is already below the resumed state and is not paused again.
            f.performPause();
        }
    }

    void dispatchDestroy() {
        resumed = false;
        List<Fragment> all = new ArrayList<>(fragments);
        fragments.clear();
        for (Fragment f : all) {
            f.performDestroy();
        }
    }
}
