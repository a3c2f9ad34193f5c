/*
 * Presenter for a ProfileView that runs two independent requests: an image upload whose first
 * result becomes the avatar, and a token check whose ProfileData is shown as the profile. Both
 * return at once when no view is attached, and failures from either end at the view's showError.
 */
package app.presenter;

import app.config.ProfileData;
import app.config.Response;
import app.presenter.view.ProfileView;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.internal.MediaUploader;
import com.gallarex.social.common.internal.UserSession;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.List;

public class UploadPresenter extends BasePresenter<ProfileView> {
    /**
     * Set by checkToken from getView. Its two callbacks report to this field instead of calling
     * getView again, and a later checkToken call overwrites it.
     */
    ProfileView view;

    public void uploadImages(List<String> mediaUrl) {
        ProfileView currentView = this.getView();
        if(currentView == null) {
            return;
        }

        MediaUploader.INSTANCE.uploadMedia(MediaUploader.MediaType.IMAGE,
                MediaUploader.MediaPrefix.FEED, mediaUrl, new Function1<List<String>, Unit>() {
                    @Override
                    public Unit invoke(List<String> it) {
                        ProfileView profileView = UploadPresenter.this.getView();
                        // Only the first returned URL becomes the avatar. Any other URLs are
                        // ignored. A screen left meanwhile gets nothing.
                        if (profileView != null) {
                            profileView.showAvatar(it.get(0));
                        }
                        return null;
                    }
                },
                error -> {
                    // Upload errors go to handleError, which reads the view at the moment of
                    // failure, not at the start of the upload.
                    return UploadPresenter.this.handleError(error);
                });
    }

    private Unit handleError(Throwable throwable) {
        if (getView() != null) {
            getView().showError(throwable);
        }

        return null;
    }

    public void checkToken(String token) {
        if ((view = getView()) == null) {
            return;
        }
        // Sends the current session's user id with the token. The request runs on the io
        // scheduler, and both callbacks run on the Android main thread.
        ApiClient.instance.getApiServiceBackup().getCheckToken(UserSession.INSTANCE.getUserId(), token)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<ProfileData>>() {
                    @Override
                    public void call(Response<ProfileData> response) {
                        UploadPresenter.this.view.showProfile(response.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        UploadPresenter.this.view.showError(throwable);
                    }
                });
    }
}
