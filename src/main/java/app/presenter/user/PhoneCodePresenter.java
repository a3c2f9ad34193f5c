package app.presenter.user;

import app.config.Response;
import app.presenter.view.profile.ResponseView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;

public final class PhoneCodePresenter extends BasePresenter<ResponseView>  {

    public void requestAuthCode(String phone) {
        // The nullable variant may return null; then no callbacks are attached and the view hears
        // nothing, neither response nor error.
        o.d_2 s = CommonUtilsKt.applySchedulersNullable$default(ApiClient.Companion.getApiServiceBackup().getAuthCode(phone), false, 1,null);
        if (s!=null){
            s.t(
                    (o.n.b<Response>) new o.n.b<Response>(){
                        @Override
                        public final void call(Response it) {
                            // The view may be gone by the time the reply arrives, so every
                            // callback checks it for null.
                            ResponseView v = (ResponseView)getView();
                            if (v != null) {
                                v.showResponse(it);
                            }

                        }
                    }
                    , (o.n.b<Throwable>) new o.n.b<Throwable>() {
                        @Override
                        public final void call(Throwable it) {
                            BaseView v = (BaseView)getView();
                            if (v != null) {
                                v.showError(it);
                            }

                        }
                    });
        }


    }
}
