// Stand-in for androidx.fragment (AAR only, not served as a plain jar): pages are fragments added
// to the pager's container; pages leaving the offscreen range are detached (view dropped, fragment
// kept). Only the current page has the user-visible hint.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private FragmentTransaction transaction;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        // The tag is built from the position itself; the library builds it from
        // getItemId(position), which this stub never calls, so overriding getItemId changes
        // nothing here.
        String name = "android:switcher:" + container.getId() + ":" + position;
        Fragment f = manager.findByTag(name);
        if (f != null) {
            transaction.attach(f);
        } else {
            f = getItem(position);
            transaction.add(container.getId(), f, name);
        }
        if (f != primary) {
            f.setUserVisibleHint(false);
        }
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        transaction.detach((Fragment) object);
        if (object == primary) {
            primary = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        if (f != primary) {
            if (primary != null) {
                primary.setUserVisibleHint(false);
            }
            if (f != null) {
                f.setUserVisibleHint(true);
            }
            primary = f;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            FragmentTransaction t = transaction;
            transaction = null;
            t.commit();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
