/*
 * Drives swipe matching on the home screen's match tab. member creates members through the API
 * with a city, and a paid VIP order when asked. The simulated device gets GPS on and a fix. The
 * tests drag the SwipeFlingView's cards with raw touch events and follow the screens each action
 * starts. member leaves the member it made signed in, so the last member created, or the one
 * backAs names, is the viewer, and other members appear as cards that topNick reads. Each started
 * screen is built from its captured intent, and results are delivered by hand, so filter choices
 * and city picks pass between activities as in the app.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.common.internal.AuthStore;
import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;
import com.gallarex.social.common.widget.view.SwipeFlingView;
import com.gallarex.social.view.activity.ChatActivity;
import com.gallarex.social.view.activity.CityWanderActivity;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.MatchSuccessActivity;
import com.gallarex.social.view.activity.feed.MatchFilterActivity;
import com.gallarex.social.view.activity.user.UserActivity1;
import com.gallarex.social.view.activity.user.VipActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.model.filter.Auth;
import app.model.filter.Order;
import app.model.filter.User;

/** J17: swipe to match on MainActivity's match tab, with its filter screen. */
public class MatchTest extends TestBackend {

    private final ImRepository api = ApiClient.instance.getApiService();

    /** Location permission granted, GPS on and a fix at hand, as the match tab needs. */
    @Before
    public void located() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // GPS is enabled and a fix posted before any screen is built, so the match tab can find a
        // location as soon as it asks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix();
    }

    private static void fix() {
        Application app = RuntimeEnvironment.getApplication();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(31.23);
        l.setLongitude(121.47);
        // Stamped with the current time, so each call posts a fresh, current fix.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** A signed-in member with a city, a VIP if asked; the session is theirs afterwards. */
    private User member(String phone, String nick, String gender, String city, boolean vip) {
        User u = signIn(phone, nick, gender);
        // The city is set as both province and city before initUser stores the member on the
        // backend.
        u.setProvince(city);
        u.setCity(city);
        api.initUser(u.getId(), u).toBlocking().single();
        if (vip) {
            // A VIP plan order is created and then marked paid on the backend.
            Order order = api.addOrder(4L, 1).toBlocking().single().getData();
            SERVER.markOrderPaid(order.getId());
        }
        // The user is read back after any payment, so the saved session carries whatever VIP state
        // the backend now reports.
        u = api.getUser(u.getId()).toBlocking().single().getData();
        UserSession.INSTANCE.saveUser(u);
        return u;
    }

    /** Signs an existing member in again. */
    private void backAs(String phone) {
        // An SMS code is requested first so the backend has one for lastSmsCode to return; the
        // auth and the fresh user are then saved the way a login stores them.
        api.getAuthCode(phone).toBlocking().single();
        Auth auth = api.getAuth(phone, SERVER.lastSmsCode(phone)).toBlocking().single().getData();
        AuthStore.INSTANCE.saveAuth(auth);
        UserSession.INSTANCE.saveUser(api.getUser(auth.getUserId()).toBlocking().single().getData());
    }

    private MainActivity matchTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabMatch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second fix after the tab opens answers the location request the tab just made.
        fix();
        return main;
    }

    private static SwipeFlingView fling(Activity a) {
        return a.findViewById(R.id.flingview);
    }

    private static String topNick(Activity a) {
        SwipeFlingView f = fling(a);
        // Returns null while the stack is hidden or empty, so waits on a nick simply keep polling.
        return f.getVisibility() == View.VISIBLE && f.getChildCount() > 0
                ? ((TextView) f.getSelectedView().findViewById(R.id.tv_nick)).getText().toString() : null;
    }

    /** Drags the top card past a third of the stack's width, to the right (like) or left. */
    private static void swipe(Activity a, boolean right) {
        SwipeFlingView f = fling(a);
        // d is 0.6 of the width, past the one third needed; on a 300 px wide view the finger moves
        // 45 px, then to 180 px, left or right by sign.
        float x = f.getWidth() / 2f, y = f.getHeight() / 2f, d = (right ? 1 : -1) * f.getWidth() * 0.6f;
        long t = SystemClock.uptimeMillis();
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        f.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + d / 4, y, 0));
        f.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + d, y, 0));
        f.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + d, y, 0));
        // The 500 ms idle lets the fling animation and its callbacks finish before the caller
        // checks the next card or started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String started(Activity a) {
        // This consumes the queued intent; null means the action opened nothing.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private List<User> following(User u) {
        // Only the first page of up to 20 followings is read, which is enough for these tests' few
        // members.
        return api.getFollowingList(u.getId(), 0, 20).toBlocking().single().getData();
    }

    @Test
    public void mutualLikeOpensMatchSuccessThenChat() {
        User ann = member("13760000101", "Ann", "女", "上海", false);
        User bob = member("13760000102", "Bob", "男", "上海", true);
        // bob likes ann first, so ann's right swipe completes a mutual like.
        api.addMatch(bob.getId(), Long.toString(ann.getId())).toBlocking().single();
        // member left bob signed in, so backAs makes ann the viewer again.
        backAs("13760000101");

        MainActivity main = matchTab();
        waitFor(() -> "Bob".equals(topNick(main)));
        swipe(main, true);

        // The swipe requests the success screen at once, but the follow is stored asynchronously,
        // hence the wait on the backend.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchSuccessActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> following(ann).stream().anyMatch(u -> u.getId() == bob.getId()));
        MatchSuccessActivity success = Robolectric.buildActivity(MatchSuccessActivity.class, next).setup().get();
        assertEquals("Bob", ((TextView) success.findViewById(R.id.tv_title)).getText().toString());
        success.findViewById(R.id.tv_gochat).performClick();
        assertEquals(ChatActivity.class.getName(), started(success));
    }

    @Test
    public void dislikeStoresNoFollowAndUndoBringsTheCardBack() {
        member("13760000201", "Bob", "男", "上海", true);
        member("13760000202", "Carl", "男", "上海", true);
        // ann is created last and is the viewer; the test expects carl's card on top first, then
        // bob's.
        User ann = member("13760000203", "Ann", "女", "上海", false);

        MainActivity main = matchTab();
        waitFor(() -> "Carl".equals(topNick(main)));
        swipe(main, false);
        assertEquals("Bob", topNick(main));
        // the free swipes left today show on the next card
        waitFor(() -> fling(main).getSelectedView().findViewById(R.id.round_text).getVisibility() == View.VISIBLE);
        // A left swipe is expected to store no follow and to start no screen.
        assertTrue(following(ann).isEmpty());
        assertEquals(null, started(main));

        // The regret button on the card now on top undoes the last swipe, and carl's card comes
        // back.
        fling(main).getSelectedView().findViewById(R.id.iv_regret).performClick();
        assertEquals("Carl", topNick(main));
        // Tapping the avatar opens the profile, with the card's user passed as the data extra.
        fling(main).getSelectedView().findViewById(R.id.riv_avatar).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity1.class.getName(), profile.getComponent().getClassName());
        assertEquals("Carl", profile.<User>getParcelableExtra("data").getNick());
    }

    @Test
    public void otherCityNarrowsTheCardsAndSmartWidensThemAgain() {
        member("13760000301", "Bob", "男", "上海", true);
        member("13760000302", "Carl", "男", "北京", true);
        member("13760000303", "Ann", "女", "上海", true);

        MainActivity main = matchTab();
        waitFor(() -> "Carl".equals(topNick(main)));
        // The filter icon opens MatchFilterActivity, built here from the intent main asked for.
        main.findViewById(R.id.img_shaixuan).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        MatchFilterActivity filter = Robolectric.buildActivity(MatchFilterActivity.class, open).setup().get();
        filter.findViewById(R.id.ll_othercity).performClick();
        Intent pick = shadowOf(filter).getNextStartedActivity();
        CityWanderActivity cities = Robolectric.buildActivity(CityWanderActivity.class, pick).setup().get();
        RecyclerView list = cities.findViewById(R.id.recyclerview);
        // Each visible city row is checked, and the one named 北京 is clicked; picking finishes the
        // city picker with a result.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("北京".contentEquals(((TextView) row.findViewById(R.id.tv_cityname)).getText())) row.performClick();
        }
        assertTrue(cities.isFinishing());
        // The activities are built separately, so the picker's result intent is delivered to the
        // filter by hand.
        shadowOf(filter).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("北京", ((TextView) filter.findViewById(R.id.tv_city)).getText().toString());
        // title_right applies the filter; the match tab then reloads its cards.
        filter.findViewById(R.id.title_right).performClick();

        // allIn alone also holds for an empty stack, so it is paired with a card check.
        waitFor(() -> allIn(main, "北京") && "Carl".equals(topNick(main)));

        main.findViewById(R.id.img_shaixuan).performClick();
        MatchFilterActivity again = Robolectric.buildActivity(MatchFilterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The smart choice removes the city narrowing, so cards from other cities return.
        again.findViewById(R.id.ll_zhineng).performClick();
        again.findViewById(R.id.title_right).performClick();
        waitFor(() -> !allIn(main, "北京"));
        // the dropped city stays dropped
        main.findViewById(R.id.img_shaixuan).performClick();
        MatchFilterActivity third = Robolectric.buildActivity(MatchFilterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("", ((TextView) third.findViewById(R.id.tv_city)).getText().toString());
    }

    /**
     * True when every user in the stack's adapter lives in city, and also when the adapter is
     * empty.
     */
    private static boolean allIn(Activity a, String city) {
        android.widget.Adapter ad = fling(a).getAdapter();
        for (int i = 0; i < ad.getCount(); i++) if (!city.equals(((User) ad.getItem(i)).getCity())) return false;
        return true;
    }

    @Test
    public void locationOffShowsThePromptUntilTurnedOn() {
        member("13760000501", "Bob", "男", "上海", true);
        member("13760000502", "Ann", "女", "上海", false);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network provider are turned off, so no location source is on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        MainActivity main = matchTab();
        TextView open = main.findViewById(R.id.tv_opengps);
        // While no provider is on, the prompt shows its location text, and tapping it opens the
        // system location settings.
        assertEquals("开启定位", open.getText().toString());
        open.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Once GPS is on and a fix arrives, the cards load without the activity being rebuilt.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix();
        waitFor(() -> "Bob".equals(topNick(main)));
    }

    @Test
    public void closingTheAppBeforeAFixStopsLocating() {
        member("13760000601", "Ann", "女", "上海", false);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With no last known fix, the tab has to wait for updates and so keeps a listener
        // registered.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.mTabMatch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Shows that the tab registered for updates before the activity is torn down.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        home.pause().stop().destroy();
        // a one-off fix request gives up after 30 s; the match tab's updates must be gone too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After 31 s of idle time, no location listener is left registered.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void nonMemberIsSentToVip() {
        member("13760000401", "Bob", "男", "上海", true);
        member("13760000402", "Carl", "男", "上海", true);
        User ann = member("13760000403", "Ann", "女", "上海", false);
        // today's free swipes are used up
        for (int i = 0; i < 20; i++) api.addRecord(Long.toString(ann.getId())).toBlocking().single();

        MainActivity main = matchTab();
        waitFor(() -> "Carl".equals(topNick(main)));
        // With the free swipes used up, a like hides the stack and switches the prompt to its
        // membership text.
        swipe(main, true);
        TextView open = main.findViewById(R.id.tv_opengps);
        waitFor(() -> open.getVisibility() == View.VISIBLE);
        assertEquals("开通会员", open.getText().toString());
        assertFalse(fling(main).getVisibility() == View.VISIBLE);
        open.performClick();
        assertEquals(VipActivity.class.getName(), started(main));

        // the filter's nearby and other-city choices are for members only
        main.findViewById(R.id.img_shaixuan).performClick();
        MatchFilterActivity filter = Robolectric.buildActivity(MatchFilterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // started consumes each intent, so the second check sees only what the other-city tap
        // opened.
        filter.findViewById(R.id.ll_fujin).performClick();
        assertEquals(VipActivity.class.getName(), started(filter));
        filter.findViewById(R.id.ll_othercity).performClick();
        assertEquals(VipActivity.class.getName(), started(filter));
    }
}
