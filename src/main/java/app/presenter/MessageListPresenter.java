/*
 * Loads the comment list shown as message summaries in a FeedSummaryView, and marks IM
 * conversations read. loadMessages goes through the server API. markRead uses the IM SDK and
 * reports only through MarkReadCallback's contact-update event.
 */
package app.presenter;

import app.feed.model.Comment;
import app.presenter.view.FeedSummaryView;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository.ApiService;
import com.gallarex.social.common.d.BasePresenter;
import com.gallarex.social.common.d.BaseView;
import com.gallarex.social.common.internal.CommonUtilsKt;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.jetbrains.annotations.Nullable;

import rx.functions.Action1;

import java.util.List;

public final class MessageListPresenter extends BasePresenter<FeedSummaryView> {
    /**
     * Only page varies; the other arguments to getCommentedListWithDefaults are fixed. The list
     * goes to showSummaries and failures to showError, each only while a view is attached.
     */
    public void loadMessages(int page) {
        CommonUtilsKt.mapResponse(
                ApiService.getCommentedListWithDefaults(ApiClient.instance.getApiServiceBackup(), 0L, page, 0, 5, null),
                false).subscribe(
            new Action1<List<Comment>>() {
                @Override
                public final void call(List<Comment> it) {
                    FeedSummaryView view = getView();
                    if (view != null) {
                        view.showSummaries(it);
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
            });
    }

    public void markRead(@Nullable String id) {
        // A null id returns at once, so no conversation is looked up.
        if (id == null) return;
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        TIMConversationExt ext = new TIMConversationExt(conversation);
        ext.setReadMessage(null, new MarkReadCallback());
    }
}
