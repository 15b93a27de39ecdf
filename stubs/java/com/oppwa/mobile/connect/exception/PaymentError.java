/*
 * Stand-in for the oppwa payment SDK's PaymentError (billing; not served by any registry): why a
 * checkout failed, as a message.
 */
package com.oppwa.mobile.connect.exception;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentError implements Parcelable {

    private final String errorMessage;

    public PaymentError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorMessage);
    }

    public static final Creator<PaymentError> CREATOR = new Creator<PaymentError>() {
        @Override
        public PaymentError createFromParcel(Parcel source) {
            return new PaymentError(source.readString());
        }

        @Override
        public PaymentError[] newArray(int size) {
            return new PaymentError[size];
        }
    };
}
