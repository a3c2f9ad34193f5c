/*
 * View contract that receives a list of Comment objects to show.
 */
package app.presenter.view;

import app.feed.model.Comment;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

public interface FeedSummaryView extends BaseView {
    void showSummaries(List<Comment> list);
}
