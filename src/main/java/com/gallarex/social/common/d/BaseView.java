/*
 * Contract each MVP view implements so a presenter can report a failure.
 */
package com.gallarex.social.common.d;

public interface BaseView {
    void showError(Throwable e);

}
