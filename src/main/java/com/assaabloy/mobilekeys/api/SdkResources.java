/*
 * Exposes integer resource identifiers for SDK strings and XML files as static constants, grouped
 * into nested holder classes that cannot be instantiated.
 */
package com.assaabloy.mobilekeys.api;

/**
 * <p>Holds application resources.</p>
 */
public final class SdkResources {

    private SdkResources() {

    }

    public static final class string {

        /**
         * These are compile-time constants, so callers inline the numbers and must be recompiled
         * if any value changes.
         */
        public static final int seos_hce_description = 2131951985;

        public static final int seos_hce_aid_description = 2131951984;

        public static final int networkreaderscheme = 2131951946;

        private string() {
        }
    }

    public static final class xml {

        public static final int seos_mobile_sdk_backup_rules = 2132148231;

        public static final int seos_hce_service = 2132148230;

        public static final int seos_mobile_sdk_backup_rules_v31 = 2132148232;

        private xml() {
        }
    }
}
