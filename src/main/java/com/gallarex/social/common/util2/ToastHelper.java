/*
 * Shows in-activity toasts one at a time from a shared queue. create builds a toast, and enqueue
 * adds it and starts showing when nothing is on screen. show adds a view to the activity's
 * content, fades it in, then fades it out after the duration and removes it. Removal calls
 * showNext, which shows the next queued toast or clears the showing flag. The queue and the flag
 * are static, so toasts from all activities share one sequence.
 */
package com.gallarex.social.common.util2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.social.R;

import java.util.Stack;

public class ToastHelper {

    /**
     * Shared by all toasts. The earliest queued toast is shown next.
     */
    public static Stack<ToastHelper> queue = new Stack<>();
    public Context context;
    public String message;
    /**
     * Milliseconds on screen before the fade-out. create sets 2500 for Toast.LENGTH_LONG and 1500
     * for any other length, so 2000 applies only to instances built without create.
     */
    private int duration = 2000;
    /**
     * new Handler() binds to the looper of the thread that creates the toast, so create must run
     * on a thread with a looper, normally the main thread. show's delayed steps then run on that
     * thread.
     */
    private Handler handler = new Handler();
    public static boolean showing = false;

    public static ToastHelper create(Context ctx, String message, int length) {
        ToastHelper toast = new ToastHelper();
        toast.context = ctx;
        toast.message = message;
        toast.duration = length == Toast.LENGTH_LONG ? 2500 : 1500;
        return toast;
    }

    /**
     * The flag is set before a toast is taken, so an enqueue made meanwhile does not start a
     * second sequence. An empty queue clears the flag, and the next enqueue starts a new sequence.
     */
    public static void showNext() {
        showing = true;
        if (!queue.empty()) {
            ToastHelper next = queue.remove(0);
            next.show();

        } else {
            showing = false;
        }
    }


    /**
     * context must be an Activity, since it is cast to one. Timeline for a short toast: fade-in
     * from 0 to 600 ms, fade-out from 1500 to about 2100 ms, and the fallback removal check at
     * 2200 ms.
     */
    public void show() {
        final ViewGroup root = ((Activity) context).findViewById(android.R.id.content);
        final View view = ((Activity) context).getLayoutInflater().inflate(R.layout.toast_layout, null);
        root.addView(view);
        final LinearLayout container = view.findViewById(R.id.mbContainer);
        container.setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.mbMessage);
        textView.setText(message);
        Animation fadein = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation fadeout = new AlphaAnimation(1.0f, 0.0f);
        fadeout.setDuration(600);
        fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getParent() != root) {
                    // Already removed when the fade-out was due to end (see show's delayed step).
                    return;
                }
                container.setVisibility(View.GONE);
                root.removeView(view);
                showNext();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.setVisibility(View.VISIBLE);
        fadein.setDuration(600);
        container.startAnimation(fadein);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.isShown()) {
                    container.startAnimation(fadeout);
                    // A screen left or finished during the fade-out draws no more frames, so the
                    // fade-out may never end: remove the toast and go on once it is due to end.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view.getParent() == root) {
                                root.removeView(view);
                                showNext();
                            }
                        }
                    }, 700);
                } else {
                    // Left or finished: no fade-out runs off screen, so remove it and go on now.
                    root.removeView(view);
                    showNext();
                }
            }
        }, duration);
    }

    public void enqueue() {
        ToastHelper.queue.push(this);
        if (!ToastHelper.showing) {
            this.showNext();
        }
    }
}
