/*
 * Backs a profile-editing view: loading the logged-in user, uploading one avatar image and
 * submitting a user's profile. loadCurrentUser fetches by the AuthStore user id. It is also the
 * follow-up step of registerUser, so a successful submission ends in showUser with the server's
 * copy. Avatar uploads go through MediaUploader, whose success and failure functions report back
 * to the view. Every callback first checks that a view is still attached.
 */
package app.presenter.user;

import app.model.filter.User;
import app.presenter.view.profile.ProfileUploadView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.AuthStore;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.MediaUploader;
import com.gallarex.social.common.internal.UserSession;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.List;
import rx.functions.Action1;

public final class UserInfoPresenter extends BasePresenter<ProfileUploadView> {

    public void loadCurrentUser() {
        CommonUtilsKt.mapResponse(ApiClient.instance.getApiServiceBackup().getUser(AuthStore.INSTANCE.getUserId()), false).subscribe(
                new Action1<User>() {
                    @Override
                    public final void call(User it) {
                        // Only statuses 0, 4 and 5 are saved to UserSession, a narrower set than
                        // LoginPresenter uses; the user reaches showUser whatever the status.
                        if (it.getStatus() == 0 || it.getStatus() == 4 || it.getStatus() == 5){
                            UserSession.INSTANCE.saveUser(it);
                        }

                        ProfileUploadView v = UserInfoPresenter.this.getView();
                        if (v != null) {
                            v.showUser(it);
                        }

                    }
                }
                , new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable it) {
                        BaseView v = UserInfoPresenter.this.getView();
                        if (v != null) {
                            v.showError(it);
                        }

                    }
                });
    }

    public void uploadAvatar(String file) {
        // The single path is wrapped in a one-element list and uploaded as an image with the
        // avatar prefix.
        MediaUploader.INSTANCE.uploadMedia(MediaUploader.MediaType.IMAGE, MediaUploader.MediaPrefix.AVATAR,
                CollectionsKt.listOf(file), (Function1)(new Function1() {

                    @Override
                    public Object invoke(Object o1) {
                        this.showAvatar((List<String>)o1);
                        return Unit.INSTANCE;
                    }

                    public final void showAvatar(List<String> it) {
                        ProfileUploadView v = getView();
                        if (v != null) {
                            // Only the first returned URL is passed to the view.
                            v.showUploadUrl(it.get(0));
                        }

                    }
                })
                , (Function1)(new Function1() {

                    @Override
                    public Object invoke(Object o1) {
                        this.showError((Throwable)o1);
                        return Unit.INSTANCE;
                    }

                    public final void showError(Throwable it) {

                        BaseView v = getView();
                        if (v != null) {
                            // Upload failures use showError, unlike registerUser, whose failures
                            // go to onUploadProfile.
                            v.showError(it);
                        }

                    }
                }));
    }

    public void registerUser(User user) {
        // On success the user is reloaded, so the view gets the server's new state through
        // showUser. Failures go to onUploadProfile, not showError.
        CommonUtilsKt.mapResponse((rx.Observable) ApiClient.instance.getApiServiceBackup().initUser(user.getId(), user), false).subscribe((Action1)(new Action1() {
            public final void onSuccess(Void it) {
               // The reload uses the AuthStore id, not the id of the submitted user.
               loadCurrentUser();
            }

            @Override
            public void call(Object o1) {
                onSuccess((Void) o1);
            }
        }), (Action1)(new Action1<Throwable>() {
            @Override
            public final void call(Throwable it) {
                ProfileUploadView v= getView();
                if (v != null) {
                    v.onUploadProfile(it);
                }
            }
        }));
    }
}
