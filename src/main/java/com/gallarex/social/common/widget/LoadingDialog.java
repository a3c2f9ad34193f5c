/*
 * Progress dialog that shows a message from a string resource and lets the caller choose whether
 * the user can cancel it.
 */
package com.gallarex.social.common.widget;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.StringRes;

public final class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, @StringRes int strId, boolean cancelable) {
        super(context);
        setMessage(context.getString(strId));
        setCancelable(cancelable);
    }
}
