/*
 * Contract for requesting one page of feeds by filter and coordinates. Unlike the other view
 * contracts here, it does not extend BaseView.
 */
package app.presenter.view.profile;

import app.feed.FeedFilter;

public interface FeedLocationView {

    public static final class FeedLocationViewDefaults {
        /**
         * Default-argument bridge that rejects a non-null marker. Mask bit 8 replaces longitude
         * with 120.19 and bit 16 replaces latitude with 30.26, so mask 24 replaces both, while
         * mask 8 keeps the latitude that was passed.
         */
        public static void getFeedListDefault(FeedLocationView feedLocationView, int page, int size, FeedFilter feedFilter, double longitude, double latitude, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFeedList");
            }
            if ((mask & 8) != 0) {
                longitude = 120.19d;
            }
            if ((mask & 16) != 0) {
                latitude = 30.26d;
            }
            feedLocationView.getFeedList(page, size, feedFilter, longitude, latitude);
        }
    }

    void getFeedList(int page, int size, FeedFilter feedFilter, double longitude, double latitude);
}
