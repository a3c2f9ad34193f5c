/*
 * Drives the people lists on the home screen and the recommendation screen, using ListScreens
 * helpers to create members, find a list's rows by shown text and switch pages. Each test seeds
 * members, follows or certifications through api() and SERVER, signs in as a man, builds
 * MainActivity and waits for rows to load before tapping them. Screens started from a tap are
 * checked by the class name of the next started intent; screens that return a result are built
 * from that intent, and their result is handed back by hand to the activity that asked. Level-zero
 * members without makeVip are expected to be sent to VipActivity instead of getting more rows or a
 * filter.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.social.view.activity.CityWanderActivity;
import com.gallarex.social.view.activity.ExploreVideoActivity;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.RecommendActivity;
import com.gallarex.social.view.activity.user.UserActivity1;
import com.gallarex.social.view.activity.user.UserFilterActivity;
import com.gallarex.social.view.activity.user.VipActivity;
import com.gallarex.social.view.fragment.ListFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.feed.model.Certificate;
import app.feed.model.FeedModel;
import app.model.filter.User;

/** J7: the people lists, and the filter reached from the feed's recommendation row. */
public class DiscoverPeopleTest extends ListScreens {

    @Test
    public void peopleListShowsTheOtherSexAndAFilterNarrowsIt() {
        member("13720000701", "Anna7", "女", "杭州", 120.16, 30.27);
        api().addFeed(new FeedModel("西湖边散步", new ArrayList<>(), false, null)).toBlocking().single();
        member("13720000702", "Bella7", "女", "宁波", 121.55, 29.87);
        member("13720000703", "Dave7", "男", "杭州", 120.17, 30.26);
        User me = signIn("13720000704", "Carl7", "男");
        makeVip(me);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView people = rowsOf(page(main, 0));
        // Carl7 is a man, so the list must hold both women and not Dave7, who is also a man.
        waitFor(() -> row(people, "Anna7") != null && row(people, "Bella7") != null);
        assertNull(row(people, "Dave7"));
        row(people, "Anna7").performClick();
        assertEquals(UserActivity1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the feed's content row leads to the recommendation screen, which has the filter
        main.findViewById(R.id.mTabFeed).performClick();
        RecyclerView feeds = rowsOf(page(main, 0));
        waitFor(() -> feeds.findViewById(R.id.lin_feed_new) != null);
        // The earlier tap on Anna7's row came just before; waitOutClickThrottle is called first so
        // that this tap gets its own click.
        waitOutClickThrottle();
        feeds.findViewById(R.id.lin_feed_new).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, next).setup().get();
        RecyclerView list = rowsOf(page(recommend, 0));
        waitFor(() -> row(list, "Bella7") != null);

        recommend.findViewById(R.id.mFilterText).performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(recommend).getNextStartedActivityForResult();
        // The filter is started for a result under this request code; the result given back to
        // recommend below reuses toFilter.intent so it reaches the matching request.
        assertEquals(1930, toFilter.requestCode);
        UserFilterActivity filter = Robolectric.buildActivity(UserFilterActivity.class, toFilter.intent).setup().get();
        filter.findViewById(R.id.mLocationMenu).performClick();
        ShadowActivity.IntentForResult toCity = shadowOf(filter).getNextStartedActivityForResult();
        CityWanderActivity cities = Robolectric.buildActivity(CityWanderActivity.class, toCity.intent).setup().get();
        row(cities.findViewById(R.id.recyclerview), "杭州").performClick();
        // Activities built one by one do not pass results to each other in Robolectric, so the
        // city screen's result code and intent are delivered to the filter explicitly.
        shadowOf(filter).receiveResult(toCity.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        filter.findViewById(R.id.mActionText).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(recommend).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        // After filtering to 杭州, Bella7 of 宁波 drops out while Anna7 of 杭州 stays.
        waitFor(() -> row(list, "Bella7") == null);
        assertNotNull(row(list, "Anna7"));
    }

    @Test
    public void levelZeroGetsFiveFollowedPeopleAndTheVipScreenInsteadOfMoreNearbyOrAFilter() {
        List<User> women = new ArrayList<>();
        // Six followed women, one more than the five rows the level-zero member is expected to
        // get.
        for (int i = 0; i < 6; i++) women.add(member("1372000072" + i, "Eve7" + i, "女", "杭州", 120.16, 30.27));
        User me = signIn("13720000730", "Carl73", "男");
        for (User w : women) api().addFollowing(w.getId(), me.getId()).toBlocking().single();
        // Granting the location permission up front lets the nearby tab load without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        RecyclerView followed = rowsOf(page(main, 2));
        waitFor(() -> followed.getChildCount() > 0);
        assertEquals(5, followed.getChildCount());

        tabs.getTabAt(1).select();
        ListFragment nearby = page(main, 1);
        waitFor(() -> row(rowsOf(nearby), "Eve70") != null);
        // Scrolling to the end of the nearby list does not load more rows here; it must start
        // VipActivity.
        scrolledToTheEnd(nearby);
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        recommend.findViewById(R.id.mFilterText).performClick();
        Intent toFilter = shadowOf(recommend).getNextStartedActivityForResult().intent;
        UserFilterActivity filter = Robolectric.buildActivity(UserFilterActivity.class, toFilter).setup().get();
        filter.findViewById(R.id.mActionText).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        // The filter screen stays open behind VipActivity instead of returning a result.
        assertFalse(filter.isFinishing());
    }

    @Test
    public void aRefreshedRowShowsNoBadgeOfTheMemberItShowedBefore() {
        User fay = member("13720000751", "Fay75", "女", "杭州", 120.16, 30.27);
        User gina = member("13720000752", "Gina75", "女", "杭州", 120.16, 30.27);
        api().getPhotoCertCode().toBlocking().single();
        api().doPhotoCert("files/p75").toBlocking().single();
        // Approves the photo certification just submitted, for Gina, so her row carries a badge
        // drawable in img_nvshen.
        SERVER.reviewPhotoCert(gina.getId(), true);
        User me = signIn("13720000753", "Carl75", "男");
        api().addFollowing(fay.getId(), me.getId()).toBlocking().single();
        api().addFollowing(gina.getId(), me.getId()).toBlocking().single();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        RecyclerView followed = rowsOf(page(main, 2));
        waitFor(() -> followed.getChildCount() > 0 && texts(followed.getChildAt(0)).contains("Gina75"));
        assertNotNull(((ImageView) followed.getChildAt(0).findViewById(R.id.img_nvshen)).getDrawable());

        // Fay was active last, so she leads the refreshed list in the row Gina had
        ChatTest.signInAgain("13720000751");
        ChatTest.signInAgain("13720000753");
        pulledDown(page(main, 2));
        waitFor(() -> followed.getChildCount() > 0 && texts(followed.getChildAt(0)).contains("Fay75"));
        // The first row now shows Fay, who has no badge, so the ImageViews it reuses from Gina's
        // row must have been cleared.
        assertNull(((ImageView) followed.getChildAt(0).findViewById(R.id.img_nvshen)).getDrawable());
        assertNull(((ImageView) followed.getChildAt(0).findViewById(R.id.img_renzheng)).getDrawable());
    }

    @Test
    public void recommendedRowsSayHiAndOpenTheIntroVideo() {
        User anna = member("13720000741", "Anna74", "女", "杭州", 120.16, 30.27);
        api().addCertification(new Certificate(Certificate.TYPE_VID, List.of("files/v74"), null, 0), anna.getId()).toBlocking().single();
        // An approved video certification is what gives Anna74's row the play button whose intent
        // carries the video url.
        SERVER.reviewCertification(anna.getId(), Certificate.TYPE_VID, true);
        signIn("13720000742", "Carl74", "男");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView people = rowsOf(page(main, 0));
        waitFor(() -> row(people, "Anna74") != null);
        row(people, "Anna74").findViewById(R.id.mHiImage).performClick();
        // The hi tap is sent to the server asynchronously, so the test polls the user's hi flag
        // until it turns true.
        waitFor(() -> api().getUser(anna.getId()).toBlocking().single().getData().getHi());

        waitOutClickThrottle();
        row(people, "Anna74").findViewById(R.id.mPlayImage).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(ExploreVideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("url").endsWith("files/v74"));
    }
}
