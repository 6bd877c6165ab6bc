package sessioncrypto;

import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.util.Tlv;

import java.util.Arrays;

/**
 * Derives session keys after a mutual authentication and builds the session crypto.
 */
public final class SessionCryptoFactory {
  private SessionCryptoFactory() {
  }

  public static SessionCrypto createSessionCrypto(SessionEstablishmentResult establishmentResult) {
    return new SessionCrypto(establishmentResult);
  }

  /**
   * With seed = K.IFD xor K.ICC: S.enc = CMAC(K.enc, 01 || seed), S.mac = CMAC(K.mac, 02 || seed),
   * dynamic KEK = CMAC(K.enc, 03 || seed), CMAC(K.mac, 04 || seed); SSC = RND.ICC || RND.IFD. The
   * static KEK is used when given and a dynamic one is not asked for.
   */
  public static SessionEstablishmentResult deriveSessionKeys(SymmetricKeyPair staticKeys, byte[] rndIcc,
                                                             byte[] rndIfd, byte[] kIfd, byte[] kIcc,
                                                             SymmetricKeyPair staticKek, boolean useDynamicKek) {
    byte[] seed = new byte[kIfd.length];
    for (int i = 0; i < seed.length; i++) {
      seed[i] = (byte) (kIfd[i] ^ kIcc[i]);
    }
    SymmetricKeyPair sessionKeys = new SymmetricKeyPair(derive(staticKeys.kmac(), 0x02, seed),
        derive(staticKeys.kenc(), 0x01, seed));
    boolean dynamic = useDynamicKek || staticKek == null;
    SymmetricKeyPair kek = dynamic
        ? new SymmetricKeyPair(derive(staticKeys.kmac(), 0x04, seed), derive(staticKeys.kenc(), 0x03, seed))
        : staticKek;
    return new SessionEstablishmentResult(sessionKeys, Tlv.concat(rndIcc, rndIfd), kek, dynamic);
  }

  private static SymmetricKey derive(SymmetricKey key, int label, byte[] seed) {
    return new SymmetricKey(Arrays.copyOf(SessionCrypto.cmac(key, Tlv.concat(new byte[] {(byte) label}, seed)), 16));
  }
}
