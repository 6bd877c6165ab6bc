/*
 * Wraps one key read from the endpoint. Its identifier and active flag come from the Oid, and the
 * descriptive fields are copied from the Metadata. The Metadata is also kept for looking up
 * additional tagged fields. A text form of the copied fields is built once and backs toString,
 * equals and hashCode.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

import java.util.Calendar;

public class MobileKey {
	
	/**
	 * The only feature name for which supportsFeature can return true.
	 */
	public static final String FEATURE_OTP = "OTP";
	/**
	 * Lazily filled cache; computing it once is consistent because every field it reads is final.
	 */
	private String stringRepresentation;
	private final MobileKeyIdentifier identifier;
	private final boolean activated;
	private final Calendar beginDate;
	private final String cardNumber;
	private final String configurationURL;
	private final Calendar endDate;
	private final String externalId;
	private final String issuer;
	private final String label;
	private final String type;
	private final String readbackURL;
	private final Metadata metadata;
	
	public MobileKey(Oid oid, Metadata metadata) {
		this.identifier = new MobileKeyIdentifier(oid);
		this.activated = oid.active();
		this.beginDate = metadata.beginDate();
		this.cardNumber = metadata.cardNumber();
		this.configurationURL = metadata.configUrl();
		this.endDate = metadata.endDate();
		this.externalId = metadata.externalId();
		this.issuer = metadata.issuer();
		this.label = metadata.label();
		this.type = metadata.type();
		this.readbackURL = metadata.readbackUrl();
		this.metadata = metadata;
	}
	
	/**
	 * Leaves out the additional tagged metadata, so two keys that differ only there are equal.
	 */
	private String stringRepresentation() {
		return "[identifier=" + identifier.value() + "] [activated=" + activated + 
				"] [externalId=" + externalId + "] [" + "label=" + label + "] [beginDate=" +
				beginDate + "] [endDate=" + endDate + "] [configurationURL=" + configurationURL +
				"] [issuer=" + issuer + "] [type=" + type + "][cardNumber=" + cardNumber +
				"][readbackURL=" + readbackURL + "]";
	}

	@Override
	public boolean equals(Object obj) {
		return obj == this || obj instanceof MobileKey &&
				this.toString().equals(obj.toString());
	}

	public byte[] getAdditionalMetadata(int tag) {
		return metadata.additionalField(tag);
	}

	/**
	 * Any exception from the lookup, not only an encoding failure, is rethrown as
	 * InvalidUtf8EncodingException with the original as cause.
	 */
	public String getAdditionalMetadataAsString(int tag) {
		try {
			return metadata.additionalFieldAsString(tag);
		} catch (Exception e) {
			throw new InvalidUtf8EncodingException("Tag data is not valid UTF-8", e);
		}
	}

	public Calendar getBeginDate() {
		return beginDate;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getConfigurationURL() {
		return configurationURL;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public String getExternalId() {
		return externalId;
	}
	
	public MobileKeyIdentifier getIdentifier() {
		return identifier;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getLabel() {
		return label;
	}

	public String getReadbackURL() {
		return readbackURL;
	}

	public String getType() {
		return type;
    }

    /**
     * Shares the cached text with toString, so keys equal under equals hash alike.
     */
    @Override
    public int hashCode() {
        if (stringRepresentation == null) {
            stringRepresentation = stringRepresentation();
        }
        return stringRepresentation.hashCode();
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * True only for FEATURE_OTP on a key whose type starts with "08"; any other feature name, a
     * null name or a null type gives false.
     */
    public boolean supportsFeature(String feature) {
        if (feature == null) {
            return false;
        }
        String type = getType();
		return feature.equals(FEATURE_OTP) && type != null && type.startsWith("08");
	}

    @Override
    public String toString() {
        if (stringRepresentation == null) {
            stringRepresentation = stringRepresentation();
        }
        return stringRepresentation;
    }
}
