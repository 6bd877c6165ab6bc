/*
 * Static checks on NFC readiness: NFC permission, whether the adapter exists and is on, whether
 * HCE is a system feature, and whether HceService is enabled. isNfcHceEnabled combines the last
 * three.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import app.log.StringDecoder;
import app.log.XorKey;
import app.log.XorMask;
import app.log.XorSalt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NfcSupportHelper {
    private NfcSupportHelper() {

    }

    public static boolean hasNfcPermission(Context context) {
        return BleSupportHelper.hasPermission(context, "android.permission.NFC");
    }

    public static boolean isNfcEnabled(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // getDefaultAdapter returns null on devices without NFC, so such devices report false
        // instead of throwing.
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    public static boolean isNfcHceEnabled(Context context) {
        // The && short-circuits from left to right: supportsNfc runs first, and an exception from
        // it propagates out of this method.
        return supportsNfc(context) && usesHce(context) && isNfcEnabled(context);
    }

    public static boolean supportsNfc(Context context) {
        // The method is resolved reflectively; the cause of a failed invocation is rethrown unchecked
        try {
            // The class and method names come from StringDecoder. The method takes no arguments,
            // is invoked on the context, and its result must be a PackageManager for the cast
            // below.
            Method method = Class.forName(StringDecoder.decodeWithTwoKeys("",
                    (char) (XorMask.value() ^ 0xe746d266),
                    (char) (XorKey.value() ^ 0x7f185ee5)))
                    .getMethod(StringDecoder.decodeWithTwoKeys("",
                    (char) (XorSalt.value() ^ 0x756ae),
                    (char) (XorKey.value() ^ 0x7f185eec)), null);
            Object packageManager;
            try {
                packageManager = method.invoke(context, null);
            }
            catch (InvocationTargetException invocationTargetException) {
                throw invocationTargetException.getCause();
            }
            // Despite the method name, the feature queried is the HCE feature, not plain NFC.
            return ((PackageManager) packageManager).hasSystemFeature("android.hardware.nfc.hce");
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static boolean usesHce(Context context) {
        return AndroidComponentUtil.isComponentEnabled(context, HceService.class);
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so the original throwable propagates
        // unwrapped. The RuntimeException return type lets callers write throw rethrow(...) so the
        // compiler treats the call as ending the method.
        throw (T) thrown;
    }
}
