/*
 * Stand-in for the oppwa payment SDK's TransactionType (billing; not served by any registry):
 * whether a transaction's outcome is known at once (SYNC) or comes later (ASYNC).
 */
package com.oppwa.mobile.connect.provider;

public enum TransactionType {
    SYNC,
    ASYNC
}
