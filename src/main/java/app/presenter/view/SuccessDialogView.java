/*
 * View contract whose onSuccess is called by FeedPublisher after a feed is published.
 */
package app.presenter.view;

import com.gallarex.social.common.d.BaseView;

public interface SuccessDialogView extends BaseView {
    void onSuccess();
}
