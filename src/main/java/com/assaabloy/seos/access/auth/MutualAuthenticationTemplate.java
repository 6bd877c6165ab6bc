package com.assaabloy.seos.access.auth;

import sessioncrypto.SessionCrypto;

/**
 * One mutual authentication run on a session; gives the secure-messaging crypto.
 */
public abstract class MutualAuthenticationTemplate {
  public abstract SessionCrypto authenticate();
}
