/*
 * Sends a user report and uploads an avatar image, reporting through toasts and the NicknameView.
 * reportUser toasts a success string or the error message, and shows nothing when context is null.
 * uploadAvatar gives one path to MediaUploader and passes the first resulting URL to
 * showUploadUrl, or the error to showError.
 */
package app.feed.presenter2;

import android.content.Context;

import com.gallarex.social.R;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.MediaUploader;

import app.presenter.view.user.NicknameView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.List;

import rx.functions.Action1;

public final class ReportPresenter extends BasePresenter<NicknameView> {

    public void reportUser(final Context context, int type, long userId, String title, String content) {
        // The service call's result is cast to a raw rx.Observable before mapResponse; success
        // carries no payload.
        CommonUtilsKt.mapResponse(
            (rx.Observable) ApiClient.instance.getApiService().getReport(type, userId, title, content), false
        ).subscribe(new Action1<Void>() {
            public final void call(Void r2) {
                if (context != null) {
                    CommonUtilsKt.showToast(context, R.string.text_report_success);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public final void call(Throwable th) {
                if (context != null) {
                    CommonUtilsKt.showToast(context, th.getMessage());
                }
            }
        });
    }


    public void uploadAvatar(String file) {
        // Receives the uploaded file URLs
        final class AvatarUploadedCallback extends Lambda implements Function1 {
            AvatarUploadedCallback() {
                super(1);
            }

            public final void setAvatarUrl(List<String> list) {
                NicknameView nicknameView = ReportPresenter.this.getView();
                if (nicknameView != null) {
                    // Only the first URL is read, matching the single file given to uploadMedia.
                    nicknameView.showUploadUrl(list.get(0));
                }
            }

            /**
             * Kotlin calls invoke with an untyped argument, so it is cast to the URL list, and
             * Unit.INSTANCE is returned because the callback's Kotlin type returns Unit.
             */
            @Override
            public Object invoke(Object obj) {
                setAvatarUrl((List) obj);
                return Unit.INSTANCE;
            }
        }
        final class AvatarUploadErrorCallback extends Lambda implements Function1 {
            AvatarUploadErrorCallback() {
                super(1);
            }

            public final void showAvatarError(Throwable th) {
                BaseView baseView = ReportPresenter.this.getView();
                if (baseView != null) {
                    baseView.showError(th);
                }
            }

            @Override
            public Object invoke(Object obj) {
                showAvatarError((Throwable) obj);
                return Unit.INSTANCE;
            }
        }
        // The single path is wrapped in a list and uploaded as an image with the avatar prefix.
        MediaUploader.INSTANCE.uploadMedia(
            MediaUploader.MediaType.IMAGE,
            MediaUploader.MediaPrefix.AVATAR,
            CollectionsKt.listOf(file),
            new AvatarUploadedCallback(),
            new AvatarUploadErrorCallback());
    }
}
