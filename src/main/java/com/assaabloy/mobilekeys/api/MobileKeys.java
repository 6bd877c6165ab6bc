package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.domain.AuthenticationInfo;

import java.util.List;

/**
 * Main API entry point. The endpointSetup overload that takes EndpointSetupConfiguration
 * supersedes the deprecated varargs overload. Its Builder.setApplicationProperties takes the same
 * ApplicationProperty varargs.
 */
public interface MobileKeys {

    /**
     * Interface fields are implicitly public static final, so every caller shares this one
     * instance. It selects the GDF and uses the Genesis privacy keyset.
     */
    SessionParameters ADMIN_SESSION_PARAMS = new SessionParameters.Builder()
        .setSelection(Select.selectGdf())
        .setPrivacyKeyset(new GenesisPrivacyKeyset())
        .build();

    /**
     * Activates a mobile key
     */
    void activateKey(MobileKey mobileKey) throws MobileKeysException;

    /**
     * Adds a MobileKeysListener.
     *
     * @see MobileKeysListener
     */
    void addListener(MobileKeysListener mobileKeysListener);

    void applicationStartup(MobileKeysCallback callback, ApplicationProperty... properties);

    /**
     * Deactivates a mobile key
     */
    void deactivateKey(MobileKey mobileKey) throws MobileKeysException;

    /**
     * Sets up the endpoint with the given activation code and configuration; an endpoint already set
     * up keeps its id and keys and gets the code's keys with its next update.
     */
    void endpointSetup(MobileKeysCallback callback, String activationCode,
                       EndpointSetupConfiguration configuration);

    /**
     * Sets up the endpoint with the given activation code and application properties.
     */
    @Deprecated(since = "7.1.0")
    void endpointSetup(MobileKeysCallback callback, String activationCode,
                       ApplicationProperty... applicationProperties);

    /**
     * Updates the endpoint.
     */
    void endpointUpdate(MobileKeysCallback callback);

    /**
     * Generates an OTP (One-time password) for the specified mobile key.
     */
    String generateOtp(MobileKey mobileKey) throws MobileKeysException;

    /**
     * @return Information about the endpoint.
     */
    EndpointInfo getEndpointInfo();

    /**
     * Information about the last authentication.
     */
    AuthenticationInfo getLastAuthenticationInfo() throws MobileKeysException;

    /**
     * The current OTP counter of the mobile key
     */
    long getOtpCounter(MobileKey mobileKey) throws MobileKeysException;

    boolean isEndpointSetupComplete();

    /**
     * Get a list of the mobile keys.
     *
     * @return List of mobile keys
     */
    List<MobileKey> listMobileKeys();

    /**
     * Opens a reader session.
     */
    ReaderSession openReaderSession() throws MobileKeysException;

	/**
	 * Opens a Seos access API session with the specified session parameters.
	 */
	Session openSeosAccessApiSession(SessionParameters params) throws MobileKeysException;

    /**
     * Removes a MobileKeysListener.
     *
     * @param mobileKeysListener The listener to remove
     */
    void removeListener(MobileKeysListener mobileKeysListener);

    /**
     * Schedules a readback.
     */
    void scheduleReadback();

    /**
     * Unregisters the endpoint.
     */
    void unregisterEndpoint(MobileKeysCallback callback);

}
