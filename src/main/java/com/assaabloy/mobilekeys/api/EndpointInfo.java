/*
 * Describes the endpoint as seen after selection. The constructor copies applet versions,
 * file-system and memory figures and option flags from the endpoint parameters, the hash and
 * encryption algorithms from the selection result, and identity from the personalization info.
 * Personalization decides whether the seos id and environment are kept or replaced by the
 * unpersonalized id and no environment. The resulting seos id is then used to derive the server
 * key stored in the base class. A text form built once from this class's final fields backs
 * toString, equals and hashCode.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.api.util.InputValidator;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.SelectionResult;

import internal.PersonalizationInfo;
import internal.EndpointSyncInfo;
import internal.EndpointInfoBase;

import java.util.Date;

public class EndpointInfo extends EndpointInfoBase {

    /**
     * Seos id given to every endpoint the personalization info reports as not personalized; the
     * server key is then derived from this value too.
     */
    public static final String UNPERSONALIZED_ENDPOINT_ID = "0";

    private final String allocatedFileSystemSize;
    private final String availableTransientObjectSpace;
    private final String currentTopOfFileSystem;
    private final String endpointAppVersion;
    private final String fileSystemVersion;
    private final String javaCardVersion;
    private final String mobileKeysAPIVersion;
    private final EndpointOptionFlags optionFlags;
    private final String remainingSpaceInEPROM;
    private final String toolsVersion;
    private final HashAlgorithm hashAlgorithm;
    private final EncryptionAlgorithm encryptionAlgorithm;

    private final boolean personalized;
    private final String seosId;
    private final Environment environment;
    private final String username;

    /**
     * Lazily filled cache of stringRepresentation(); computing it once is consistent because every
     * field it reads is final.
     */
    private String stringRepresentation;

    public EndpointInfo(PersonalizationInfo personalizationInfo,
                        Environment environment,
                        EndpointParameters endpointParameters, SelectionResult selectResponse,
                        String mobileKeysAPIVersion, EndpointSyncInfo endpointSyncInfo) {
        this.mobileKeysAPIVersion = mobileKeysAPIVersion;
        allocatedFileSystemSize = InputValidator.nullSafeToString(endpointParameters.allocatedFileSystemSize());
        availableTransientObjectSpace = InputValidator.nullSafeToString(endpointParameters
                .remainingTransientObjectSpace());
        currentTopOfFileSystem = InputValidator.nullSafeToString(endpointParameters.currentTopOfFileSystem());
        endpointAppVersion = endpointParameters.seosAppletVersion();
        fileSystemVersion = endpointParameters.fileSystemAppletVersion();
        javaCardVersion = endpointParameters.javaCardVersion();
        // The option flags string is parsed as hex here, so a malformed value makes this
        // constructor throw instead of failing later.
        optionFlags = new EndpointOptionFlags(endpointParameters.optionFlags());
        remainingSpaceInEPROM = InputValidator.nullSafeToString(endpointParameters.remainingEpromSize());
        toolsVersion = endpointParameters.toolsAppletVersion();
        hashAlgorithm = selectResponse.hashAlgorithm();
        encryptionAlgorithm = selectResponse.encryptionAlgorithm();

        // When personalized, environment must be non-null because environment.code() is called to
        // set the base-class environment code. When not, that code is never set, and getServer and
        // getDirectDownloadURL return null.
        if (personalizationInfo.isPersonalized()) {
            personalized = true;
            seosId = personalizationInfo.seosId();
            this.environment = environment;
            setEnvironmentCode(environment.code());
        } else {
            personalized = false;
            seosId = UNPERSONALIZED_ENDPOINT_ID;
            this.environment = null;
        }
        // username is always null in this constructor, so getUsername returns null and the text
        // form shows 'null'.
        username = null;
        // Runs in both branches after seosId is settled, so an unpersonalized endpoint gets a key
        // derived from the unpersonalized id.
        setServerKey(endpointSyncInfo.deriveKey(seosId));
    }

    /**
     * Lists only this class's fields. The last sync date and server key held in the base class are
     * left out, so they play no part in equals or hashCode.
     */
    private String stringRepresentation() {
        return "EndpointInfo{" + "mobileKeysAPIVersion='" + mobileKeysAPIVersion + '\'' +
            ", server='" + (environment != null ? environment.displayName() : "null") + '\'' +
            ", seosId='" + seosId + '\'' + ", endpointAppVersion='" + endpointAppVersion + '\'' +
            ", personalized=" + personalized + ", username='" + username + '\'' +
            ", directDownloadURL='" + (environment != null ? environment.url() : "null") + '\'' +
            ", toolsVersion='" + toolsVersion + '\'' + ", fileSystemVersion='" + fileSystemVersion +
            '\'' + ", javaCardVersion='" + javaCardVersion + '\'' + ", allocatedFileSystemSize='" +
            allocatedFileSystemSize + '\'' + ", currentTopOfFileSystem='" + currentTopOfFileSystem +
            '\'' + ", remainingSpaceInEPROM='" + remainingSpaceInEPROM + '\'' +
            ", availableTransientObjectSpace='" + availableTransientObjectSpace + '\'' +
            ", optionFlags=" + optionFlags.toString() + ", " + "hashAlgorithm=" + hashAlgorithm +
            ", " + "encryptionAlgorithm=" + encryptionAlgorithm + '}';
    }

    @Override
    public boolean equals(Object other) {
        // Two instances are equal when their text forms match, so the environment counts only
        // through its display name and URL.
        return other == this || other instanceof EndpointInfo &&
                toString().equals(other.toString());
    }

    public String getAllocatedFileSystemSize() {
        return allocatedFileSystemSize;
    }

    public String getAvailableTransientObjectSpace() {
        return availableTransientObjectSpace;
    }

    public String getCurrentTopOfFileSystem() {
        return currentTopOfFileSystem;
    }

    public String getDirectDownloadURL() {
        return environment != null ? environment.url() : null;
    }

    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getEndpointAppVersion() {
        return endpointAppVersion;
    }

    public String getFileSystemVersion() {
        return fileSystemVersion;
    }

    public HashAlgorithm getHashAlgorithm() {
        return hashAlgorithm;
    }

    public String getJavaCardVersion() {
        return javaCardVersion;
    }

    @Override
    public Date getLastServerSyncDate() {
        return super.getLastServerSyncDate();
    }

	public String getMobileKeysAPIVersion() {
		return mobileKeysAPIVersion;
	}

	public EndpointOptionFlags getOptionFlags() {
		return optionFlags;
	}

	public String getRemainingSpaceInEPROM() {
		return remainingSpaceInEPROM;
	}

	public String getSeosId() {
		return seosId;
	}

	public String getServer() {
		return environment != null ? environment.displayName() : null;
	}

	public String getToolsVersion() {
		return toolsVersion;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public int hashCode() {
		// Uses the same cached text as toString, so objects equal under equals always hash alike.
		if (stringRepresentation == null) {
			stringRepresentation = stringRepresentation();
		}
		return stringRepresentation.hashCode();
	}

	public boolean isPersonalized() {
		return personalized;
	}

	@Override
	public String toString() {
		if (stringRepresentation == null) {
			stringRepresentation = stringRepresentation();
		}
		return stringRepresentation;
	}

}
