/*
 * Error handler for LoginPresenter.submitSurvey; it discards the error, so a failed survey
 * submission is never reported.
 */
package app.presenter;

import rx.functions.Action1;

final class SurveyErrorCallback implements Action1<Throwable> {
    public static final SurveyErrorCallback INSTANCE = new SurveyErrorCallback();

    private SurveyErrorCallback() {
    }

    @Override
    public final void call(Throwable it) {
    }

}
