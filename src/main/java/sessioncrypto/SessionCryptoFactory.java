package sessioncrypto;

import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.util.SeosException;
import com.assaabloy.seos.access.util.Tlv;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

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

  /**
   * Static keys from asymmetric key exchange: K.enc || K.mac = SHA-256 of the ECDH secret of the own
   * private key and the other side's public key (X.509 encoding).
   */
  public static SymmetricKeyPair agreeKeys(PrivateKey ownKey, byte[] otherPublicKey) {
    try {
      KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
      agreement.init(ownKey);
      agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(otherPublicKey)), true);
      byte[] hash = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
      return SymmetricKeyPair.fromKeyData(hash);
    } catch (GeneralSecurityException e) {
      throw new SeosException("Key agreement failed", e);
    }
  }

  private static SymmetricKey derive(SymmetricKey key, int label, byte[] seed) {
    return new SymmetricKey(Arrays.copyOf(SessionCrypto.cmac(key, Tlv.concat(new byte[] {(byte) label}, seed)), 16));
  }
}
