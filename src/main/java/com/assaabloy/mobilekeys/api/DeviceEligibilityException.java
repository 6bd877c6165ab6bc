package com.assaabloy.mobilekeys.api;

/**
 * The device is not eligible; the eligibility found tells which requirement is missing.
 */
public class DeviceEligibilityException extends Exception {

    private final DeviceEligibility eligibility;

    public DeviceEligibilityException(String message, DeviceEligibility eligibility) {
        super(message);
        this.eligibility = eligibility;
    }

    public DeviceEligibility getEligibility() {
        return eligibility;
    }
}
