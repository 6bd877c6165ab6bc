package com.assaabloy.mobilekeys.api.internal.readback;

public class Open {

	public Open(String keyId, String oid) {
		this.mobileKeyId = keyId;
		this.seosOid = oid;
	}

	/**
	 * @return Identification of the mobile key.
	 */
	public String getMobileKeyId() {

		return mobileKeyId;
	}

	/**
	 * @return SeosOid of the mobile key.
	 */
	public String getSeosOid() {

		return seosOid;
	}

	/** @deprecated since 7.0.0 */
	@Deprecated(since = "7.0.0")
	public Long getEndpointId() {
		return endpointId;
	}

	private final String mobileKeyId;

	private final String seosOid;

	private static final Long endpointId = 0L;
}
