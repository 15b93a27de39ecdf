/*
 * Stand-in for the oppwa payment SDK's CheckoutSettings (billing; not served by any registry):
 * the checkout to open. createCheckoutActivityIntent opens the stand-in CheckoutActivity, which
 * always declines; it asks for no card, so brands, mode and shopper result URL go unused.
 */
package com.oppwa.mobile.connect.checkout.meta;

import android.content.Context;
import android.content.Intent;

import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.oppwa.mobile.connect.provider.Connect;

import java.util.Set;

public class CheckoutSettings {

    private final String checkoutId;

    public CheckoutSettings(String checkoutId, Set<String> paymentBrands, Connect.ProviderMode providerMode) {
        this.checkoutId = checkoutId;
    }

    public CheckoutSettings setShopperResultUrl(String shopperResultUrl) {
        return this;
    }

    public Intent createCheckoutActivityIntent(Context context) {
        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra(CheckoutActivity.EXTRA_CHECKOUT_ID, checkoutId);
        return intent;
    }
}
