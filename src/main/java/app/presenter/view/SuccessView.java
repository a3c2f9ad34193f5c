/*
 * View contract with a single parameterless onSuccess callback, separate from SuccessDialogView.
 */
package app.presenter.view;

import com.gallarex.social.common.d.BaseView;

public interface SuccessView extends BaseView {
    void onSuccess();
}
