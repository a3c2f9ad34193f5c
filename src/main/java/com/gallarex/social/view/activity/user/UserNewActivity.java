/*
 * A profile page that lists one user's feeds in a paged RecyclerView and routes taps on them.
 * initView reads the User from the "data" extra that Companion.start puts there. It then builds
 * the adapter and a FeedFilter, asks the presenter for the user and loads page 0. The presenter
 * answers through showComments, showUser and showError. Each load-more request bumps pageNumber
 * and loads again, and showComments uses the page size to decide when paging ends. EventBus
 * subscribers keep the shown feeds and user current, and close the page when that user is blocked.
 * Most feed taps first require an active account and, for secret feeds, MembershipChecker access.
 */
package com.gallarex.social.view.activity.user;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarex.social.R;
import com.gallarex.social.common.d.BaseActivity;
import com.gallarex.social.common.internal.AccountManager;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.LocationHolder;
import com.gallarex.social.common.internal.MembershipChecker;
import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.widget.ActionBar;
import com.gallarex.social.common.widget.LoadMoreFooter;
import com.gallarex.social.view.activity.feed.FeedActivity;
import com.gallarex.social.view.adapter.BaseAdapter;
import com.gallarex.social.view.adapter.FeedAdapter2;

import app.feed.model.Feed;
import app.feed.model.FeedUpdateEvent;
import app.feed.model.UserBlockEvent;
import app.feed.model.UserUpdateEvent;
import app.feed.FeedFilter;
import app.feed.Topic;
import app.model.filter.User;
import app.presenter.user.UserPresenter;
import app.presenter.view.profile.CommentView;
import app.presenter.view.profile.FeedLocationView;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.anko.internals.AnkoInternals;

public final class UserNewActivity extends BaseActivity<CommentView, UserPresenter> implements CommentView, BaseAdapter.OnItemActionListener {
    public UserNewActivity() {
        super(true);
    }

    private FeedAdapter2 feedAdapter;
    private FeedFilter filter;
    private User currentUser;

    /**
     * Zero-based page index sent with every feed request. It starts at 0 and only grows, by one
     * for each load-more request made while the account is active.
     */
    private int pageNumber;

    /**
     * Id-to-view cache, created lazily by findCachedViewById.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_normal;
    }

    @Override
    protected void initView() {
        // The extra must hold a User, because the filter and the fetch below both read its id.
        currentUser = getIntent().getParcelableExtra("data");

        // loadUser runs only for a signed-in account viewing someone else's profile. fetchUser
        // further down runs in every case once a presenter exists.
        if (AccountManager.INSTANCE.isAccountActive()) {
            if (!AccountManager.INSTANCE.isCurrentUser(currentUser.getId())) {
                UserPresenter presenter = getPresenter();
                if (presenter != null) {
                    presenter.loadUser(currentUser);
                }
            }
        }

        ((RecyclerView) findCachedViewById(R.id.rv_normal)).setItemAnimator(null);
        ((RecyclerView) findCachedViewById(R.id.rv_normal)).setLayoutManager(new LinearLayoutManager(this));


        feedAdapter = new FeedAdapter2(false, true);
        feedAdapter.setEmptyView(R.layout.layout_emptyview, (RecyclerView) findCachedViewById(R.id.rv_normal));
        feedAdapter.setLoadMoreView(new LoadMoreFooter());
        // On the user's own profile the gender filter is null. On another user's profile it is the
        // opposite of the session's gender, via oppositeGender.
        filter = new FeedFilter(currentUser.getId(), AccountManager.INSTANCE.isCurrentUser(currentUser.getId()) ? null : CommonUtilsKt.oppositeGender(UserSession.INSTANCE.getGender()));

        ((ActionBar) findCachedViewById(R.id.actionBar)).setTitleText("", new Function0<Unit>() {
            @Override
            public Unit invoke() {
                UserNewActivity.this.finish();
                return Unit.INSTANCE;
            }
        });
        feedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public final void onLoadMoreRequested() {
                // A guest who scrolls to the end is sent to EntryActivity2 instead, and the page
                // number stays unchanged.
                if (AccountManager.INSTANCE.isAccountActive()) {
                    ++pageNumber;
                    loadFeeds();
                } else {
                    AnkoInternals.internalStartActivity(UserNewActivity.this, EntryActivity2.class, new Pair[0]);
                }
            }
        }, (RecyclerView) findCachedViewById(R.id.rv_normal));

        ((RecyclerView) findCachedViewById(R.id.rv_normal)).setAdapter(feedAdapter);
        feedAdapter.setListener(this);
        UserPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.fetchUser(currentUser.getId());
        }
        // First load; pageNumber is still 0 here, so this asks for page 0.
        loadFeeds();
    }

    private void loadFeeds() {
        // Coordinates go with the request only when a location is held and passes the getErrorCode() check.
        // Otherwise the default coordinates (mask 24) replace the 0.0, 0.0 given here.
        if (LocationHolder.Companion.getLocation() != null) {
            AMapLocation location = LocationHolder.Companion.getLocation();
            if (location != null && location.getErrorCode() == 0) {
                UserPresenter presenter = this.getPresenter();
                if (presenter != null) {
                    AMapLocation location2 = LocationHolder.Companion.getLocation();
                    double longitude = (location2 != null) ? location2.getLongitude() : 120.19;
                    AMapLocation location3 = LocationHolder.Companion.getLocation();
                    double latitude = (location3 != null) ? location3.getLatitude() : 30.26;
                    presenter.loadFeeds(pageNumber, 0, filter, longitude, latitude);
                }
                return;
            }
        }
        UserPresenter presenter = getPresenter();
        if (presenter != null) {
            FeedLocationView.FeedLocationViewDefaults.getFeedListDefault(presenter, pageNumber, 0, filter, 0.0d, 0.0d, 24, null);
        }
    }

    @Override
    public void showComments(List<Feed> data) {

        // Appends rather than replaces, so pages pile up in the order they arrive.
        this.feedAdapter.addData(data);
        // A page of fewer than 20 items, say 15, ends paging and stops further load-more calls.
        // With 20 or more, the load is marked complete, so scrolling to the end can request the
        // next page.
        if (data.size() < 20) {
            this.feedAdapter.loadMoreEnd();
        } else {
            this.feedAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onFeedMenuClick(final int position, final Feed feed) {
        // Guests are sent to postSignAction before any feed check runs.
        if (!AccountManager.INSTANCE.isAccountActive()) {
            this.postSignAction();
            return;
        }
        // Secret feeds react only when MembershipChecker grants access to the author; otherwise the tap
        // does nothing.
        if (feed.getSecret() && !MembershipChecker.INSTANCE.checkAccess(feed.getUser().getId())) {
            return;
        }

        // the owner of the feed may delete it, anyone else may report it
        String option = getString(!AccountManager.INSTANCE.isCurrentUser(feed.getUser().getId()) ? R.string.text_report : R.string.text_delete);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(option);
        // What the single item does is decided again at selection time, by the same ownership
        // check that chose its label.
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public final void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (AccountManager.INSTANCE.isCurrentUser(feed.getUser().getId())) {
                    UserNewActivity.this.deleteFeed(position, feed);
                } else {
                    UserNewActivity.this.reportFeed(position, feed);
                }
            }
        });
        builder.show();
    }

    /**
     * Looks each id up once and then serves it from viewCache. A null result is stored too, but
     * since get then returns null again, the lookup is repeated on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onUserAvatarClick(int position, User user) {
        // Avatar taps use the interface's default handling. The empty overrides below make their
        // taps do nothing.
        BaseAdapter.OnItemActionListener.ActionListenerDefaults.onUserDefault(this, position, user);
    }

    @Override
    public void onUserItemClick(int position, User user) {
    }

    @Override
    public void onSayHiClick(int position, User user) {
    }

    @Override
    public void onUserVideoClick(int position, User user) {
    }

    @Override
    public void onFollowClick(int position, Object item) {
    }

    @Override
    public void onFeedCommentClick(int position, Feed feed) {
        if (!AccountManager.INSTANCE.isAccountActive()) {
            this.postSignAction();

            return;
        }
        // Same gate as the menu: a secret feed opens only when its author's id passes checkAccess.
        if (feed.getSecret() && !MembershipChecker.INSTANCE.checkAccess(feed.getUser().getId())) {
            return;
        }

        // Passes true, whereas onFeedItemClick passes false for the same feed.
        FeedActivity.Companion.start(this, feed, true);
    }

    @Override
    public void showUser(User user) {
        // Replaces the User taken from the intent, so later block and update events compare
        // against the fetched copy.
        this.currentUser = user;
    }

    @Override
    public void showError(Throwable error) {
        CommonUtilsKt.showToast(this, error.getMessage());
    }

    @Override
    public void onTopicItemClick(int position, Topic topic, boolean isSuccess) {
    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    public void onFeedContentClick(int position, Feed item) {
    }

    public void deleteFeed(int position, Object item) {
    }

    public void reportFeed(int position, Object item) {
    }

    @Override
    public void onFeedItemClick(int position, Feed feed) {
        if (!AccountManager.INSTANCE.isAccountActive()) {
            this.postSignAction();

        } else if (!feed.getSecret() || MembershipChecker.INSTANCE.checkAccess(feed.getUser().getId())) {
            FeedActivity.Companion.start(this, feed, false);
        }
    }

    @Override
    public void onFeedThumbClick(int position, Feed feed) {
        if (!AccountManager.INSTANCE.isAccountActive()) {
            this.postSignAction();
        } else {
            UserPresenter presenter;
            // Both branches end the same way once a presenter exists; the secret branch adds the
            // access check first.
            if (feed.getSecret()) {
                if (!MembershipChecker.INSTANCE.checkAccess(feed.getUser().getId())) {
                    return;
                }

                presenter = this.getPresenter();
                if (presenter == null) {
                    return;
                }
            } else {
                presenter = this.getPresenter();
                if (presenter == null) {
                    return;
                }
            }
            presenter.doFeedAction(this, feed);
        }
    }

    @Subscribe
    public final void onFeedUpdateEvent(FeedUpdateEvent event) {
        // Walks every loaded item with a manual index and swaps in the updated feed at each
        // position whose id matches. Any exception thrown along the way is swallowed.
        try {
            Iterable<Feed> feeds = this.feedAdapter.getData();
            int index = 0;

            Iterator<Feed> iterator = feeds.iterator();

            while (iterator.hasNext()) {
                Feed item = iterator.next();
                int position = index++;

                if (item.getId() == event.getFeed().getId()) {
                    // Replaces the item in place at its position instead of adding a new entry.
                    this.feedAdapter.setData(position, event.getFeed());
                }
            }
        } catch (Exception e) {
        }
    }

    @Subscribe
    public final void onUserBlockEvent(UserBlockEvent event) {

        long id = event.getUser().getId();
        // Blocking the user shown on this page closes it; blocks of other users are ignored.
        if (id == this.currentUser.getId()) {
            this.finish();
        }
    }

    @Subscribe
    public final void onUserUpdateEvent(UserUpdateEvent event) {
        long id = event.getUser().getId();
        // Only an update for the displayed user replaces currentUser.
        if (id == this.currentUser.getId()) {
            this.currentUser = event.getUser();
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        /**
         * Used with a null marker to build the static Companion field; the marker is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static void start(Context context, User user) {

            // A null context starts nothing. Otherwise the user travels as the "data" extra that
            // initView reads.
            if (context != null) {
                AnkoInternals.internalStartActivity(context, UserNewActivity.class, new Pair[]{TuplesKt.to("data", user)});
            }
        }
    }
}
