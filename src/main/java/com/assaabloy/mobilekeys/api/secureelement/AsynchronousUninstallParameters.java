package com.assaabloy.mobilekeys.api.secureelement;

/**
 * Where an uninstall that continues asynchronously reports its outcome.
 */
public class AsynchronousUninstallParameters {
	private final SecureElementListener listener;

	public AsynchronousUninstallParameters(SecureElementListener listener) {
		this.listener = listener;
	}

	public SecureElementListener listener() {
		return listener;
	}
}
