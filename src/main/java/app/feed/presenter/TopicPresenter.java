/*
 * Loads a single topic into a NearbyItemView and toggles whether a topic is followed. Unlike the
 * other presenters here, it calls getApiService rather than the backup service. toggleTopicFollow
 * edits the topic in place and posts a TopicUpdateEvent before the request, ignores the reply
 * through no-op actions, and shows a toast only when a context is given.
 */
package app.feed.presenter;

import android.content.Context;

import com.gallarex.social.R;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository.ApiService;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.EventBusHelper;

import app.feed.Topic;
import app.feed.model.TopicUpdateEvent;
import app.presenter.view.map.NearbyItemView;

import rx.functions.Action1;

public final class TopicPresenter extends BasePresenter<NearbyItemView> {

    /**
     * The fetched topic goes to showTopic, and errors go to showError; both are skipped when no
     * view is attached at reply time.
     */
    public void loadTopic(long id) {
        CommonUtilsKt.mapResponse(ApiClient.instance.getApiService().getTopic(id), false)
                .subscribe(new Action1<Topic>() {
                    public final void call(Topic topic) {
                        NearbyItemView itemView = TopicPresenter.this.getView();
                        if (itemView != null) {
                            itemView.showTopic(topic);
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable th) {
                        BaseView it = TopicPresenter.this.getView();
                        if (it != null) {
                            it.showError(th);
                        }
                    }
                });
    }

    public void toggleTopicFollow(Context context, Topic topic) {
        topic.setFollow(!topic.getFollow());
        // The count follows the flipped flag: false with 5 becomes true with 6, and true with 6
        // becomes false with 5.
        topic.setFollowCount(topic.getFollow() ? topic.getFollowCount() + 1 : topic.getFollowCount() - 1);
        EventBusHelper.INSTANCE.postEvent(new TopicUpdateEvent(topic));
        if (topic.getFollow()) {
            CommonUtilsKt.mapResponse((rx.Observable) ApiClient.instance.getApiService().addFollowingTopic(topic.getId()), false)
                    .subscribe(TopicFollowedAction.INSTANCE,TopicFollowErrorAction.INSTANCE);
            if (context != null) {
                CommonUtilsKt.showToast(context, R.string.text_follow_success);
                // Either return keeps the follow path from falling through into the unfollow
                // request below.
                return;
            }
            return;
        }
        // The unfollow path uses the defaults helper with 0L, 2 and null, whereas the follow path
        // calls addFollowingTopic directly with the id alone.
        CommonUtilsKt.mapResponse(ApiService.delFollowingTopicWithDefaults(ApiClient.instance.getApiService(),
                topic.getId(), 0L, 2, null), false)
                .subscribe(TopicUnfollowedAction.INSTANCE,TopicUnfollowErrorAction.INSTANCE);
        if (context != null) {
            CommonUtilsKt.showToast(context, R.string.text_follow_cancel_success);
        }
    }

}
