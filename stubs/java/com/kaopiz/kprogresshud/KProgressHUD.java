/*
 * Stand-in for KProgressHUD (not served by any registry): a modal spinner dialog, a plain Dialog
 * holding an indeterminate ProgressBar. Only the members the app calls.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** SPIN_INDETERMINATE, the only style there is, is the spinner already shown. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /** The platform spinner keeps its own pace; the value is accepted and not used. */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    /** How dark the screen behind the spinner gets, 0 (none) to 1 (black). */
    public KProgressHUD setDimAmount(float dimAmount) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(dimAmount);
        }
        return this;
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    /** Does nothing when not shown; from another thread it is posted to the main looper. */
    public void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog.dismiss();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }
}
