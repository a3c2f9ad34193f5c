/*
 * Shared no-op success callback for recordMatch; only that request's errors reach the view.
 */
package app.feed.presenter;

import rx.functions.Action1;

final class MatchAddedAction implements Action1<Void> {
    public static final MatchAddedAction INSTANCE = new MatchAddedAction();

    public void call(Void aVoid) {
    }
}
