package com.assaabloy.mobilekeys.api.hce;

/**
 * How the card emulation answers NFC readers.
 */
public interface NfcParameters {

    /** Asked at the start of each reader session whether to answer it. */
    AttemptNfcPredicate attemptNfcPredicate();

    /** Whether readers are answered while the screen is off. */
    boolean attemptNfcWithScreenOff();

    int numberOfNfcTransactionsNeeded();

    int timeout();

    /** Time (ms) after a finished session during which new sessions are refused. */
    int transactionBackOff();
}
