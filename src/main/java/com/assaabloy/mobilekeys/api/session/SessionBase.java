package com.assaabloy.mobilekeys.api.session;

/**
 * A session the SDK hands out: it can be closed and asked whether it is open.
 */
public interface SessionBase {
	void close();

	boolean isSessionOpen();
}
