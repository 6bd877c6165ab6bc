package com.assaabloy.mobilekeys.api.secureelement;

/**
 * Events of a secure element connection. Every method has an empty default.
 */
public interface SecureElementListener {
	default void onSecureElementConnected(SecureElementConnection connection) {
	}

	default void onSecureElementDisconnected(SecureElementConnection connection) {
	}

	default void onUninstallCompleted(SecureElementConnection connection,
									  SecureElementConnection.UninstallResult result) {
	}
}
