/*
 * Holds an immutable HCE reader connection event: its type, an integer status and an info value,
 * which HceConnectionCallback reads to choose the listener call.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import app.log.EventOwner;

public class HceConnectionEvent {
	/**
	 * The eventOwner argument is accepted but not stored, so it cannot be read back.
	 */
	public HceConnectionEvent(EventOwner eventOwner, ReaderConnectionEventType eventType, int status, ReaderConnectionInfoType info) {
		this.eventType = eventType;
		this.status = status;
		this.info = info;
	}

	public ReaderConnectionEventType getEventType() {
		return eventType;
	}

	public ReaderConnectionInfoType getInfo() {
		return info;
	}

	public int getStatus() {
		return status;
	}

	private final ReaderConnectionEventType eventType;

	private final int status;
	
	private final ReaderConnectionInfoType info;
	
}
