/*
 * View contract that receives a location, an untyped nearby list tagged with an int type, and
 * topic pages with a refresh flag.
 */
package app.presenter.view.user;

import app.feed.Topic;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

public interface NearbyUserView extends BaseView {
    void showLocation(com.amap.api.location.AMapLocation location);

    void showNearby(List<?> list, int type);

    void showNearbyPage(boolean refresh, List<Topic> list);
}
