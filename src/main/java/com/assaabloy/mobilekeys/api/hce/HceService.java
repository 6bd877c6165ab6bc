package com.assaabloy.mobilekeys.api.hce;

import android.annotation.TargetApi;
import android.os.Build;

import app.log.NfcServiceBase;

/**
 * Service for handling interaction with an HCE (Host Card Emulation) compatible
 * card reader.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class HceService extends NfcServiceBase {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
