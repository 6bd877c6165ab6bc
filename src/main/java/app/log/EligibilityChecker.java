/*
 * Checks whether the device can run the SDK: the Android version, Bluetooth LE and NFC host card
 * emulation, read from Build and the PackageManager. defaultEligibility only reports the result.
 * checkEligibility throws DeviceEligibilityException with the result attached, checking the
 * version first and naming the first check that failed.
 */
package app.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.DeviceEligibilityException;

public final class EligibilityChecker {

    /** Android 8.0, the oldest version the SDK runs on. */
    static final int MIN_SDK = Build.VERSION_CODES.O;

    private EligibilityChecker() {
    }

    public static DeviceEligibility defaultEligibility(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // On API level 25, for example, the first flag is false whatever features the device has.
        return new DeviceEligibility(Build.VERSION.SDK_INT >= MIN_SDK,
                packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE),
                packageManager.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION));
    }

    public static DeviceEligibility checkEligibility(Context context) throws DeviceEligibilityException {
        DeviceEligibility eligibility = defaultEligibility(context);
        if (!eligibility.isSupportedVersion()) {
            throw new DeviceEligibilityException(
                    "Android API level " + Build.VERSION.SDK_INT + " is below " + MIN_SDK, eligibility);
        }
        // This check is reached only with a supported version, so this throw concerns the features
        // alone.
        if (!eligibility.isEligible()) {
            throw new DeviceEligibilityException(
                    "The device has neither Bluetooth LE nor NFC card emulation", eligibility);
        }
        return eligibility;
    }
}
