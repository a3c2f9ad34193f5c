package app.presenter.view.map;

import app.feed.FeedLikeDto;
import app.feed.model.Comment;
import com.gallarex.social.common.d.BaseView;
import i.z.d.Intrinsics;

import java.util.List;

public interface LikeListView extends BaseView {

    public static final class LikeListViewDefaults {
        /**
         * Apart from Intrinsics.c on the list, this helper does nothing and never calls showLikes.
         */
        public static void showLikesDefault(LikeListView likeListView, List<FeedLikeDto> list) {
            Intrinsics.c(list, "likeList");
        }
    }

    void showFeeds(List<Comment> list);

    void showLikes(List<FeedLikeDto> list);
}
