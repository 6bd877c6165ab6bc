/*
 * Unwraps a secure-messaging response with the session crypto. A rejection is logged as a warning
 * and then rethrown unchanged, so callers still receive the original SeosException.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosException;

import logging.Logger;
import sessioncrypto.SessionCrypto;

/**
 * Unwraps a secure-messaging response.
 */
final class SecureResponseUtil {
  private SecureResponseUtil() {
  }

  static byte[] parseSecureData(SessionCrypto sessionCrypto, byte[] data, StatusWord status, Logger logger) {
    try {
      return sessionCrypto.unwrapResponse(data, status);
    } catch (SeosException e) {
      logger.warn("Secure messaging response rejected: {}", e.getMessage());
      throw e;
    }
  }
}
