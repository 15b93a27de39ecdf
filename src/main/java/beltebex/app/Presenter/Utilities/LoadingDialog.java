/*
 * Wraps a ProgressDialog that shows the localized "please wait" message and cannot be cancelled by
 * Back or an outside touch. Construct it with a Context that can host a dialog, then pair
 * showDailog with hideDailog. All three methods ignore any exception, including failures from a
 * context that cannot show a window.
 */
package beltebex.app.Presenter.Utilities;

import android.app.ProgressDialog;
import android.content.Context;

import beltebex.app.R;

public class LoadingDialog {

    Context context;
    ProgressDialog progressDialog;

    public LoadingDialog(Context context) {
        this.context = context;
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.PleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    public void showDailog() {
        try {

            progressDialog.show();
        } catch (Exception e) {
        }
    }


    public void hideDailog() {
        try {

            // cancel dismisses the dialog and also triggers any cancel listener.
            progressDialog.cancel();
        } catch (Exception e) {
        }
    }
}
