/*
 * Each method ignores its parameters argument and returns a fixed value equal to the matching
 * default in NfcConfiguration.
 */
package com.assaabloy.mobilekeys.api.hce;

public abstract class NfcDefaults {


    public static int getDefaultNumberOfNfcTransactionsNeeded(NfcParameters parameters) {
        return 1;
    }

    public static int getDefaultTimeout(NfcParameters parameters) {
        return 2 * 1000;
    }

    public static int getDefaultTransactionBackOff(NfcParameters parameters) {
        return 2 * 1000;
    }


}
