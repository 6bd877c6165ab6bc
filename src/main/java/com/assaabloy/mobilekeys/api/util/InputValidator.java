/*
 * Converts a value to its string form, keeping null as null.
 */
package com.assaabloy.mobilekeys.api.util;

public final class InputValidator {

    private InputValidator() {
    }

    public static String nullSafeToString(Object value) {
        return value == null ? null : value.toString();
    }
}
