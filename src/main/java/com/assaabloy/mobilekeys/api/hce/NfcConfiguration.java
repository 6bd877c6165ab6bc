/*
 * Holds immutable NFC settings read through NfcParameters: the screen-off flag, timeout,
 * transaction back-off, number of transactions needed and a predicate for whether to attempt NFC.
 * The constructor is package-private, so code outside the package gets instances from Builder.
 * Builder starts from the defaults, and its setters drop values outside their allowed range and
 * keep the current value.
 */
package com.assaabloy.mobilekeys.api.hce;

public class NfcConfiguration implements NfcParameters {

    /**
     * This value is both the default and the upper limit accepted by setTransactionBackOff.
     */
    private final static int DEFAULT_TRANSACTION_BACKOFF = 2 * 1000;
    private final static int DEFAULT_TIMEOUT = 2 * 1000;
    private final static int DEFAULT_NUMBER_OF_TRANSACTIONS = 1;

    private final boolean attemptNfcWithScreenOff;
    private final int timeout;
    private final int transactionBackOff;
    private final int numberOfNfcTransactionsNeeded;
    private final AttemptNfcPredicate attemptNfcPredicate;

    NfcConfiguration(boolean attemptNfcWithScreenOff, int timeout, int transactionBackOff,
            int numberOfNfcTransactionsNeeded, AttemptNfcPredicate attemptNfcPredicate) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
        this.timeout = timeout;
        this.transactionBackOff = transactionBackOff;
        this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
        this.attemptNfcPredicate = attemptNfcPredicate;
    }

    @Override
    public AttemptNfcPredicate attemptNfcPredicate() {
        return attemptNfcPredicate;
    }

    @Override
    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }

    @Override
    public int numberOfNfcTransactionsNeeded() {
        return numberOfNfcTransactionsNeeded;
    }

    @Override
    public int timeout() {
        return timeout;
    }

    @Override
    public int transactionBackOff() {
        return transactionBackOff;
    }

    /**
     * Each build() creates a new NfcConfiguration from the current fields, so one builder can
     * produce several configurations.
     */
    public static class Builder {
        private boolean attemptNfcWithScreenOff = false;
        private int transactionBackOff = DEFAULT_TRANSACTION_BACKOFF;
        private int timeout = DEFAULT_TIMEOUT;
        private int numberOfNfcTransactionsNeeded = DEFAULT_NUMBER_OF_TRANSACTIONS;
        /**
         * The default predicate always returns true, so the predicate alone never prevents an NFC
         * attempt.
         */
        private AttemptNfcPredicate attemptNfcPredicate = () -> true;

        public NfcConfiguration build() {
            return new NfcConfiguration(attemptNfcWithScreenOff, timeout, transactionBackOff,
                    numberOfNfcTransactionsNeeded, attemptNfcPredicate);
        }

        public Builder setAttemptNfcPredicate(AttemptNfcPredicate attemptNfcPredicate) {
            this.attemptNfcPredicate = attemptNfcPredicate;
            return this;
        }

        public Builder setNumberOfNfcTransactionsNeeded(int numberOfNfcTransactionsNeeded) {
            // Values below 1 are ignored. For example, setNumberOfNfcTransactionsNeeded(0) leaves
            // the count at its previous value, which is 1 by default.
            if (numberOfNfcTransactionsNeeded >= 1) {
                this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
            }

            return this;
        }

        public Builder setTimeout(int timeout) {
            // Unlike the other numeric setters, this one has no range check, so zero or negative
            // timeouts are stored as given.
            this.timeout = timeout;
            return this;
        }

        public Builder setTransactionBackOff(int transactionBackOff) {
            // Only values from 0 to 2000 inclusive are accepted. For example, 3000 or -1 are
            // ignored and the previous value, 2000 by default, stays.
            if (transactionBackOff >= 0 && transactionBackOff <= DEFAULT_TRANSACTION_BACKOFF) {
                this.transactionBackOff = transactionBackOff;
            }

            return this;
        }

        /**
         * Sets whether NFC should be attempted even if the screen is off.
         *
         * @param attemptNfcWithScreenOff false (default) if we should not try NFC when screen is
         *                                off, true if we should.
         * @return builder
         */
        public Builder unsafe_setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }
    }
}
