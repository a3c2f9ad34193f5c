/*
 * Shared no-op success callback for toggleThumb's add request; its Void value is ignored.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class ThumbAddedAction implements Action1<Void> {
    public static final ThumbAddedAction INSTANCE = new ThumbAddedAction();

    public void call(Void aVoid) {
    }
}
