/*
 * Publishes a feed post in two stages. The media paths are uploaded first, and only the list the
 * uploader hands back goes into the FeedModel sent to addFeed, so nothing reaches the server if
 * the upload fails. A successful publish posts a FeedPublishEvent and then calls the view's
 * onSuccess. Upload and publish failures both end at showError, and each view call is skipped if
 * no view is attached at that moment.
 */
package app.presenter;

import app.feed.model.FeedModel;
import app.feed.model.FeedPublishEvent;
import app.presenter.view.SuccessDialogView;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.gallarex.social.common.internal.EventBusHelper;
import com.gallarex.social.common.internal.MediaUploader;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import rx.functions.Action1;

import java.util.List;

public final class FeedPublisher extends BasePresenter<SuccessDialogView> {
    /**
     * medium must not be null or this check fails at once; text and topicId pass into FeedModel
     * unchecked, so either may be null.
     */
    public void publishFeed(final String text, final List<String> medium, final boolean isPublic, final Long topicId) {
        Intrinsics.checkNotNullParameter(medium, "medium");
        // Kotlin Function1 that the uploader calls with its result list; super(1) declares an
        // arity of one.
        final class UploadSuccessCallback extends Lambda implements Function1 {
            UploadSuccessCallback() {
                super(1);
            }

            public final void onUploaded(List<String> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // The model is built from it, the uploader's result, not from the medium paths
                // passed to publishFeed.
                CommonUtilsKt.mapResponse((rx.Observable) ApiClient.instance.getApiServiceBackup().addFeed(new FeedModel(text, it, isPublic, topicId)), false).subscribe(new Action1() {
                    public final void onPublished(Void result) {
                        // Posted before the view check, so event-bus subscribers hear of the new
                        // feed even when no view is attached.
                        EventBusHelper.INSTANCE.postEvent(new FeedPublishEvent(0));
                        SuccessDialogView view = FeedPublisher.this.getView();
                        if (view != null) {
                            view.onSuccess();
                        }
                    }

                    @Override
                    public void call(Object result) {
                        onPublished((Void) result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable error) {
                        BaseView view = FeedPublisher.this.getView();
                        if (view != null) {
                            Intrinsics.checkNotNullExpressionValue(error, "it");
                            view.showError(error);
                        }
                    }
                });
            }

            @Override
            public Object invoke(Object p1) {
                // Bridges the untyped Function1 call to onUploaded and returns Unit.INSTANCE, as a
                // Kotlin Function1 caller expects.
                onUploaded((List<String>) p1);
                return Unit.INSTANCE;
            }
        }
        final class UploadErrorCallback extends Lambda implements Function1 {
            UploadErrorCallback() {
                super(1);
            }

            public final void onError(Throwable it) {
                Intrinsics.checkNotNullParameter(it, "it");
                BaseView view = FeedPublisher.this.getView();
                if (view != null) {
                    view.showError(it);
                }
            }

            @Override
            public Object invoke(Object p1) {
                onError((Throwable) p1);
                return Unit.INSTANCE;
            }
        }
        // 图片上传后再写 Feed
        MediaUploader.INSTANCE.uploadMedia(MediaUploader.MediaType.IMAGE, MediaUploader.MediaPrefix.FEED, medium, new UploadSuccessCallback(), new UploadErrorCallback());
    }
}
