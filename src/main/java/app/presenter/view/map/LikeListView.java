package app.presenter.view.map;

import app.feed.FeedLikeDto;
import app.feed.model.Comment;
import com.gallarex.social.common.d.BaseView;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public interface LikeListView extends BaseView {

    public static final class LikeListViewDefaults {
        /**
         * Apart from Intrinsics.checkNotNullParameter on the list, this helper does nothing and never calls showLikes.
         */
        public static void showLikesDefault(LikeListView likeListView, List<FeedLikeDto> list) {
            Intrinsics.checkNotNullParameter(list, "likeList");
        }
    }

    void showFeeds(List<Comment> list);

    void showLikes(List<FeedLikeDto> list);
}
