/*
 * Saves an edited profile to the server and reports success or failure to a SuccessView. When the
 * avatar changed, the local avatar is first uploaded through MediaUploader. Its returned value
 * replaces the user's avatar, and only then does the edit request run; otherwise the edit runs at
 * once. Upload and edit failures both go to showError.
 */
package app.presenter;

import app.model.filter.User;
import app.presenter.view.SuccessView;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.MediaUploader;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

import java.util.List;

public final class UserEditPresenter extends BasePresenter<SuccessView> {
    public void updateProfile(@NotNull final User user, boolean needUpdateAvatar) {
        // Requires a non-null avatar when needUpdateAvatar is true; a null avatar throws
        // NullPointerException before any upload.
        if (needUpdateAvatar) {
            String avatar = user.getAvatar();
            if (avatar == null) throw new NullPointerException();
            MediaUploader.INSTANCE.uploadMedia(
                    MediaUploader.MediaType.IMAGE,
                    MediaUploader.MediaPrefix.AVATAR,
                    CollectionsKt.listOf(avatar),
                    new Function1<List<String>, Unit>() {
                        @Override
                        public Unit invoke(@NotNull List<String> strings) {
                            // The upload takes a one-element list, so the first returned string is
                            // the new avatar value; the user object is changed in place before it
                            // is sent.
                            user.setAvatar(strings.get(0));
                            onAvatarUploaded(UserEditPresenter.this, user);
                            return Unit.INSTANCE;
                        }
                    },
                    new Function1<Throwable, Unit>() {
                        @Override
                        public Unit invoke(@NotNull Throwable throwable) {
                            // A failed upload ends here: the view gets the error and no edit
                            // request is sent.
                            BaseView view = getView();
                            if (view != null) {
                                view.showError(throwable);
                            }
                            return Unit.INSTANCE;
                        }
                    }
            );
        } else {
            updateUser(user);
        }

    }

    private void updateUser(User user) {
        // Sends user under its own id; success calls onSuccess and any failure showError, each
        // only when a view is attached.
        CommonUtilsKt.mapResponse(
                (rx.Observable) ApiClient.instance.getApiServiceBackup().editUser(user.getId(), user), false).subscribe(
                new Action1<Void>() {
                    @Override
                    public final void call(Void t) {
                        SuccessView view = getView();
                        if (view != null) {
                            view.onSuccess();
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public final void call(final Throwable it) {
                        BaseView view = getView();
                        if (view != null) {
                            view.showError(it);
                        }
                    }
                }
        );
    }

    /**
     * Static bridge that lets the upload callback reach the private updateUser with the same
     * presenter and the changed user.
     */
    public static final void onAvatarUploaded(UserEditPresenter presenter, User user) {
        presenter.updateUser(user);
    }
}
