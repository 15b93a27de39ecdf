/*
 * Stand-in for the oppwa payment SDK's Transaction (billing; not served by any registry): the
 * result of a paid checkout. The stand-in checkout never pays, so nothing here makes one; it
 * exists because PaymentInit reads it from a successful checkout's result.
 */
package com.oppwa.mobile.connect.provider;

import android.os.Parcel;
import android.os.Parcelable;

public class Transaction implements Parcelable {

    private final TransactionType transactionType;

    public Transaction(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    @Override
    public String toString() {
        return "Transaction{transactionType=" + transactionType + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionType.name());
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(TransactionType.valueOf(source.readString()));
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
