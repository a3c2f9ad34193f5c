package app.presenter.view.map;

import app.feed.Topic;
import com.gallarex.social.common.d.BaseView;

import java.util.List;

/**
 * Location, untyped nearby lists with a type tag, and topic pages with a refresh flag.
 */
public interface NearbyView extends BaseView {
    void showLocation(com.amap.api.location.AMapLocation location);

    void showNearby(List<?> list, int type);

    void showNearbyPage(boolean refresh, List<Topic> list);
}
