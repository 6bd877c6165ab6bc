/*
 * Pairs a session id with a list of APDU strings for Gson serialization.
 */
package com.assaabloy.mobilekeys.api.internal.readback;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Apdus {

	public Apdus(String sessionId, List<String> apdus) {
		this.sessionId = sessionId;
		this.readbackApdus = apdus;
	}

	public List<String> getReadbackApdus() {
		return readbackApdus;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Gson maps this field to the JSON key apdus, while sessionId keeps its own field name as key.
	 */
	@SerializedName("apdus")
	private final List<String> readbackApdus;

	private final String sessionId;
}
