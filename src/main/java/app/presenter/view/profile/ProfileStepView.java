/*
 * View contract that receives extra user data and the current step number.
 */
package app.presenter.view.profile;

import app.model.filter.UserExtra;
import com.gallarex.social.common.d.BaseView;

public interface ProfileStepView extends BaseView {
    void showExtra(UserExtra userExtra);

    void showStep(int step);
}
