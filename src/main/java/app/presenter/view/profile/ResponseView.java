/*
 * View contract that receives a single untyped Response.
 */
package app.presenter.view.profile;

import app.config.Response;
import com.gallarex.social.common.d.BaseView;

public interface ResponseView extends BaseView {
    void showResponse(Response response);
}
