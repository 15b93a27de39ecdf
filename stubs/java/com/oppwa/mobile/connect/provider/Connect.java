/*
 * Stand-in for the oppwa payment SDK's Connect (billing; not served by any registry): only its
 * ProviderMode, which PaymentInit hands to CheckoutSettings.
 */
package com.oppwa.mobile.connect.provider;

public class Connect {

    public enum ProviderMode {
        TEST,
        LIVE
    }
}
