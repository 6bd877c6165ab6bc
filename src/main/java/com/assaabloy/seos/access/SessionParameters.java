/*
 * Holds the fixed settings for a session: the selection, the privacy and authentication keysets,
 * optional static key encryption keys and several flags, all gathered through the nested Builder.
 * build derives the two secure-messaging flags, and the constructor rejects a missing privacy
 * keyset or selection, so a bad combination fails at build time. SessionImpl reads the values
 * through the package-level getters when it selects and authenticates.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * Immutable class containing all parameters necessary to establish a session
 */
public class SessionParameters {

  /**
   * Mutable collector; every setter returns the builder for chaining, and nothing is checked until
   * build.
   */
  public static class Builder {
    private boolean disableTerminalPrivacy = false;
    private boolean useTestVectors = false;
    private boolean useDynamicKek = false;

    /**
     * Null means secure messaging was never configured; only disableSecureMessaging sets it, and
     * always to false.
     */
    private Boolean requireSecureMessaging;

    private AuthenticationKeyset authenticationKeyset;

    private SymmetricKeyPair kekKeyPair;

    private PrivacyKeyset privacyKeyset;
    private Select select;

    public SessionParameters build() {
      // True exactly when disableSecureMessaging was called, since that is the only setter of the
      // field.
      final boolean secureMessagingDisabledInitially = this.requireSecureMessaging != null;
      Boolean requireSecureMessaging = this.requireSecureMessaging;
      // When left unset, the requirement follows the credential. Example: setAuthenticationKeyset
      // alone gives disabled false and required true; adding disableSecureMessaging gives true and
      // false; no keyset and no disable gives false and false.
      if (requireSecureMessaging == null) {
        requireSecureMessaging = authenticationKeyset != null;
      } else if (requireSecureMessaging && authenticationKeyset == null) {
        throw new IllegalArgumentException("Secure messaging requires an authentication credential");
      }
      return new SessionParameters(secureMessagingDisabledInitially, requireSecureMessaging, useTestVectors, select,
        authenticationKeyset, useDynamicKek, disableTerminalPrivacy, privacyKeyset, kekKeyPair);
    }

    public Builder disableSecureMessaging() {
      requireSecureMessaging = false;
      return this;
    }

    public Builder disableTerminalPrivacy() {
      disableTerminalPrivacy = true;
      return this;
    }

    public Builder enableTestVectors() {
      useTestVectors = true;
      return this;
    }

    public Builder setAuthenticationKeyset(AuthenticationKeyset authenticationKeyset) {
      this.authenticationKeyset = authenticationKeyset;
      return this;
    }

    public Builder setPrivacyKeyset(PrivacyKeyset privacyKeyset) {
      this.privacyKeyset = privacyKeyset;
      return this;
    }

    public Builder setSelection(Select select) {
      this.select = select;
      return this;
    }

    /**
     * Sets the key encryption keys to the specified static keys.
     */
    public Builder setStaticKeyEncryptionKey(SymmetricKey kmac, SymmetricKey kenc) {
      // Both keys go into one pair; without this call, the KEK pair stays null.
      kekKeyPair = new SymmetricKeyPair(kmac, kenc);
      return this;
    }
  }

  /**
   * True when secure messaging was turned off explicitly; reSelect uses it to lower the session's
   * requirement.
   */
  private final boolean secureMessagingDisabled;
  private final boolean requireSecureMessaging;
  private final boolean useTestVectors;

  private final boolean useDynamicKek;
  private final boolean terminalPrivacyDisabled;

  private final AuthenticationKeyset authenticationKeyset;

  private final SymmetricKeyPair kekKeyPair;

  private final PrivacyKeyset privacyKeyset;
  private final Select select;

  /**
   * Package-level, so the values come from build; a null privacyKeyset or select throws
   * IllegalArgumentException.
   */
  SessionParameters(
    boolean secureMessagingDisabled,
    boolean requireSecureMessaging,
    boolean useTestVectors,
    Select select,
    AuthenticationKeyset authenticationKeyset,
    boolean useDynamicKek,
    boolean terminalPrivacyDisabled,
    PrivacyKeyset privacyKeyset,
    SymmetricKeyPair kekKeyPair) {
    if (privacyKeyset == null) {
      throw new IllegalArgumentException("Privacy credential is required");
    }

    if (select == null) {
      throw new IllegalArgumentException("Select is required");
    }

    this.secureMessagingDisabled = secureMessagingDisabled;
    this.requireSecureMessaging = requireSecureMessaging;
    this.useTestVectors = useTestVectors;
    this.authenticationKeyset = authenticationKeyset;
    this.useDynamicKek = useDynamicKek;
    this.terminalPrivacyDisabled = terminalPrivacyDisabled;
    this.privacyKeyset = privacyKeyset;
    this.select = select;
    this.kekKeyPair = kekKeyPair;
  }

  AuthenticationKeyset getAuthenticationKeyset() {
    return authenticationKeyset;
  }

  public SymmetricKeyPair getKekKeyPair() {
    return kekKeyPair;
  }

  PrivacyKeyset getPrivacyKeyset() {
    return privacyKeyset;
  }

  Select getSelect() {
    return select;
  }

  boolean isRequireSecureMessaging() {
    return requireSecureMessaging;
  }

  boolean isSecureMessagingDisabled() {
    return secureMessagingDisabled;
  }

  boolean isTerminalPrivacyDisabled() {
    return terminalPrivacyDisabled;
  }

  /**
   * True only for an asymmetric keyset, and false for a null one; createTemplate receives the
   * negation.
   */
  boolean isUseAkeAuthentication() {
    return authenticationKeyset != null && authenticationKeyset instanceof AsymmetricAuthenticationKeyset;
  }

  boolean isUseDynamicKek() {
    return useDynamicKek;
  }

  boolean isUseTestVectors() {
    return useTestVectors;
  }
}
