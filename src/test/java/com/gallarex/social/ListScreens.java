package com.gallarex.social;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;
import com.gallarex.social.view.adapter.FragmentTabAdapter;
import com.gallarex.social.view.fragment.ListFragment;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.model.filter.User;

/** Shared steps of the list tests: members with a place, the lists of a tab page, rows by their texts. */
abstract class ListScreens extends TestBackend {
    static final double LON = 120.15, LAT = 30.28;

    static ImRepository api() {
        return ApiClient.instance.getApiService();
    }

    /** A signed-in member living in city at (lon, lat); the session stays theirs. */
    static User member(String phone, String nick, String gender, String city, double lon, double lat) {
        User u = signIn(phone, nick, gender);
        api().setUser("浙江", city, String.valueOf(lon), String.valueOf(lat)).toBlocking().single();
        return u;
    }

    /** A VIP plan bought and paid; the session is refreshed as the app does after paying. */
    static void makeVip(User u) {
        SERVER.markOrderPaid(api().addOrder(4L, 1).toBlocking().single().getData().getId());
        com.gallarex.social.common.internal.UserSession.INSTANCE.saveUser(api().getUser(u.getId()).toBlocking().single().getData());
    }

    /** Location permission granted and the device's fix at (LON, LAT), which the lists ask AMap for. */
    @Before
    public void located() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locatedAt(LON, LAT);
    }

    /** The list page at position of a ContainerFragment2 shown in the activity. */
    static ListFragment page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return (ListFragment) ((FragmentTabAdapter) pager.getAdapter()).getItem(position);
    }

    /** The first view of the given type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The fragments a fragment manager holds (the stand-in keeps them in a package field). */
    static List<Fragment> fragments(FragmentManager manager) {
        try {
            Field field = FragmentManager.class.getDeclaredField("fragments");
            field.setAccessible(true);
            return new ArrayList<>((List<Fragment>) field.get(manager));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The user drags the list up until its end shows. */
    static void scrolledToTheEnd(Fragment list) {
        RecyclerView rows = rowsOf(list);
        for (int i = 0; i < 20 && rows.canScrollVertically(1); i++) drag(rows, 0.9f, 0.1f);
    }

    /** The user pulls the list down to refresh it. */
    static void pulledDown(Fragment list) {
        drag(list.getView().findViewById(R.id.mRefresh), 0.1f, 0.9f);
    }

    /** A finger drag across the view, from and to given as shares of its height. */
    static void drag(View v, float from, float to) {
        float x = v.getWidth() / 2f, h = v.getHeight();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * from, 0));
        for (int step = 1; step <= 4; step++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, h * (from + (to - from) * step / 4), 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, h * to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Once the load-more footer shows its failure (the text failed), the user taps it to try again. */
    static void footerTapped(RecyclerView rows, String failed) {
        TestBackend.waitFor(() -> row(rows, failed) != null);
        row(rows, failed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView rowsOf(Fragment list) {
        return list.getView().findViewById(R.id.mList);
    }

    /** The row of the list showing text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
