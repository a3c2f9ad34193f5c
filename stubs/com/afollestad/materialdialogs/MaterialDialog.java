// Stand-in for material-dialogs 0.9 (com.afollestad.material-dialogs ships only as an AAR): the
// builder calls the app makes, on top of a platform AlertDialog (message, list of items,
// custom view, positive/negative buttons).
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.Arrays;

/**
 * Built on the platform AlertDialog, so its buttons, list and message take the platform look and
 * layout rather than the library's own dialog layout.
 */
public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(Context context) {
        super(context);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private CharSequence[] items;
        private ListCallback itemsCallback;
        private View customView;
        private boolean wrapInScrollView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        public Builder positiveText(int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder negativeText(int negativeRes) {
            negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            itemsCallback = callback;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(context);
            if (content != null) dialog.setMessage(content);
            // When items are set, any custom view is dropped silently; the library throws an
            // IllegalStateException instead when items and a custom view are both given.
            if (items != null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList(items)));
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (itemsCallback != null) itemsCallback.onSelection(dialog, view, position, items[position]);
                    dialog.dismiss();
                });
                dialog.setView(list);
            } else if (customView != null) {
                // The same view may be handed to a new dialog; it leaves the old one first.
                if (customView.getParent() != null) ((ViewGroup) customView.getParent()).removeView(customView);
                if (wrapInScrollView) {
                    ScrollView scroll = new ScrollView(context);
                    scroll.addView(customView);
                    dialog.setView(scroll);
                } else {
                    dialog.setView(customView);
                }
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (d, which) -> {
                    if (onPositive != null) onPositive.onClick(dialog, DialogAction.POSITIVE);
                });
            }
            // The empty listener still closes the dialog, since AlertDialog buttons dismiss on
            // tap, matching the library's default of dismissing on a negative tap.
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (d, which) -> {
                });
            }
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
