/*
 * Shared no-op success callback for toggleThumb's cancel request; its Void value is ignored.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class ThumbCancelledAction implements Action1<Void> {
    public static final ThumbCancelledAction INSTANCE = new ThumbCancelledAction();

    public void call(Void aVoid) {
    }
}
