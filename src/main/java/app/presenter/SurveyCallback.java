/*
 * Success handler for LoginPresenter.submitSurvey; it does nothing, so a successful submission has
 * no visible effect.
 */
package app.presenter;

import rx.functions.Action1;

final class SurveyCallback implements Action1<Void> {
    public static final SurveyCallback INSTANCE = new SurveyCallback();

    private SurveyCallback() {
    }

    @Override
    public final void call(Void it) {
    }

}
