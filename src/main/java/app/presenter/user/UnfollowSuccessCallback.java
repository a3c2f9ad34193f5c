package app.presenter.user;

/**
 * Shared stateless handler. The unfollow result is ignored and nothing is updated.
 */
final class UnfollowSuccessCallback<T> implements rx.functions.Action1 {
    public static final UnfollowSuccessCallback INSTANCE = new UnfollowSuccessCallback();

    public final void onSuccess(Void it) {
    }

    @Override
    public void call(Object o1) {
        onSuccess((Void) o1);
    }
}
