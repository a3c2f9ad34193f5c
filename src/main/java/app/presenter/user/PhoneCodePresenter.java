/*
 * Requests an auth code for a phone number and passes the server's Response, or the error, to the
 * attached view.
 */
package app.presenter.user;

import app.config.Response;
import app.presenter.view.profile.ResponseView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import rx.functions.Action1;

public final class PhoneCodePresenter extends BasePresenter<ResponseView>  {

    public void requestAuthCode(String phone) {
        // The Observable is used raw, so each emitted item is cast to Response only when the
        // success action runs.
        rx.Observable s = CommonUtilsKt.mapResponseAndSchedule((rx.Observable) ApiClient.instance.getApiServiceBackup().getAuthCode(phone), false);
        // mapResponseAndSchedule may yield null; then nothing is subscribed, so the view gets
        // neither a response nor an error.
        if (s!=null){
            s.subscribe(
                    new Action1<Response>(){
                        @Override
                        public final void call(Response it) {
                            ResponseView v = getView();
                            if (v != null) {
                                v.showResponse(it);
                            }

                        }
                    }
                    , new Action1<Throwable>() {
                        @Override
                        public final void call(Throwable it) {
                            BaseView v = getView();
                            if (v != null) {
                                v.showError(it);
                            }

                        }
                    });
        }


    }
}
