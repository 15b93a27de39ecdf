/*
 * Stand-in for the oppwa payment SDK's checkout screen (billing; not served by any registry):
 * it shows nothing and takes no payment. It ends at once with result code 102 (error) and a
 * PaymentError saying the payment was declined, under the extra name PaymentInit reads. No
 * other ending exists.
 */
package com.oppwa.mobile.connect.checkout.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oppwa.mobile.connect.exception.PaymentError;

public class CheckoutActivity extends Activity {

    public static final String EXTRA_CHECKOUT_ID = "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_ID";
    public static final String CHECKOUT_RESULT_ERROR = "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_ERROR";
    public static final int RESULT_ERROR = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(CHECKOUT_RESULT_ERROR, new PaymentError("The payment was declined."));
        setResult(RESULT_ERROR, result);
        finish();
    }
}
