/*
 * View contract that receives a single Topic to display.
 */
package app.presenter.view.map;

import app.feed.Topic;
import com.gallarex.social.common.d.BaseView;

public interface NearbyItemView extends BaseView {
    void showTopic(Topic topic);
}
