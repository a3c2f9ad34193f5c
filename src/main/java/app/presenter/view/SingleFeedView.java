/*
 * View contract that shows one sign-in record, or an empty state instead.
 */
package app.presenter.view;

import app.feed.model.SigninRecordDto;
import com.gallarex.social.common.d.BaseView;

public interface SingleFeedView extends BaseView {
    void showEmpty();

    void showRecord(SigninRecordDto signinRecordDto);
}
