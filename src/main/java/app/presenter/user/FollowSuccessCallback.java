/*
 * Shared no-op success action: call casts the emitted item to Void, then onSuccess ignores it.
 */
package app.presenter.user;

final class FollowSuccessCallback<T>implements rx.functions.Action1{
    public static final FollowSuccessCallback INSTANCE = new FollowSuccessCallback();

    public final void onSuccess(Void it) {
    }

    @Override
    public void call(Object o1) {
        onSuccess((Void) o1);
    }
}
