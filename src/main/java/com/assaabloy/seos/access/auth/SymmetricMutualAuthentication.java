/*
 * Runs the two-step symmetric challenge-response with the card and turns its result into
 * secure-messaging crypto. authenticate calls step twice. The first call fetches the card's 8-byte
 * challenge. The second sends the terminal's cryptogram and its MAC, and gets back the card's
 * cryptogram. Between the two calls, random supplies RND.IFD and K.IFD. Afterwards the card's MAC
 * is checked, then both echoed challenges, and only then are session keys derived from the
 * randoms, both key halves, the KEK and the dynamicKek flag.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.util.SeosException;
import com.assaabloy.seos.access.util.Tlv;

import sessioncrypto.SessionCrypto;
import sessioncrypto.SessionCryptoFactory;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Two-step GENERAL AUTHENTICATE (00 87 09 keyRef): 7C{81 00} gets RND.ICC (8 bytes); then
 * 7C{82 E(K.enc, RND.IFD || RND.ICC || K.IFD) || CMAC8(K.mac)} is answered with
 * 7C{82 E(K.enc, RND.ICC || RND.IFD || K.ICC) || CMAC8(K.mac)}.
 */
final class SymmetricMutualAuthentication extends MutualAuthenticationTemplate {
  /**
   * One generator is shared by every instance, since it is static.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  private final Session session;
  private final SymmetricKeyPair kek;
  private final AuthenticationKeyset keyset;
  /**
   * When true, random returns counting bytes instead of random ones, so a run can be repeated
   * exactly.
   */
  private final boolean testVectors;
  private final boolean dynamicKek;

  SymmetricMutualAuthentication(Session session, SymmetricKeyPair kek, AuthenticationKeyset keyset,
                                boolean testVectors, boolean dynamicKek) {
    this.session = session;
    this.kek = kek;
    this.keyset = keyset;
    this.testVectors = testVectors;
    this.dynamicKek = dynamicKek;
  }

  @Override
  public SessionCrypto authenticate() {
    SymmetricKeyPair keys = keyset.keys();
    // An empty tag 81 asks for the challenge; step returns null when the response lacks the 7C
    // template or tag 81.
    byte[] rndIcc = step(Tlv.encode(0x81, null), 0x81);
    if (rndIcc == null || rndIcc.length != 8) {
      throw new SeosException("Card challenge missing");
    }
    byte[] rndIfd = random(8);
    byte[] kIfd = random(16);
    // The plaintext is 8 + 8 + 16 = 32 bytes, encrypted with an all-zero 16-byte IV.
    byte[] cryptogram = SessionCrypto.encrypt(keys.kenc(), new byte[16], Tlv.concat(rndIfd, rndIcc, kIfd));
    byte[] answer = step(Tlv.encode(0x82, Tlv.concat(cryptogram, SessionCrypto.mac8(keys.kmac(), cryptogram))), 0x82);
    // The card must answer with a 32-byte cryptogram followed by its 8-byte MAC, so exactly 40
    // bytes.
    if (answer == null || answer.length != 40) {
      throw new SeosException("Card cryptogram missing");
    }
    byte[] cardCryptogram = Arrays.copyOf(answer, 32);
    // The MAC is checked before decryption, so an altered cryptogram is refused before any of its
    // plaintext is used.
    if (!MessageDigest.isEqual(SessionCrypto.mac8(keys.kmac(), cardCryptogram), Arrays.copyOfRange(answer, 32, 40))) {
      throw new SeosException("Card cryptogram MAC is wrong");
    }
    byte[] plain = SessionCrypto.decrypt(keys.kenc(), new byte[16], cardCryptogram);
    // The card echoes the challenges in the reverse order (RND.ICC first, then RND.IFD), which
    // shows it decrypted the terminal's cryptogram with the same key.
    if (!Arrays.equals(Arrays.copyOf(plain, 8), rndIcc) || !Arrays.equals(Arrays.copyOfRange(plain, 8, 16), rndIfd)) {
      throw new SeosException("Card did not prove knowledge of the key");
    }
    // Bytes 16 to 32 of the card's plaintext are K.ICC, which is fed into the session key
    // derivation.
    return SessionCryptoFactory.createSessionCrypto(SessionCryptoFactory.deriveSessionKeys(keys, rndIcc, rndIfd, kIfd,
        Arrays.copyOfRange(plain, 16, 32), kek, dynamicKek));
  }

  /**
   * In test mode a length of 8 gives 01 02 ... 08.
   */
  private byte[] random(int length) {
    byte[] bytes = new byte[length];
    if (testVectors) {
      for (int i = 0; i < length; i++) {
        bytes[i] = (byte) (i + 1);
      }
    } else {
      RANDOM.nextBytes(bytes);
    }
    return bytes;
  }

  /**
   * Sends GENERAL AUTHENTICATE with P1 set to the AES-128 id and P2 set to the keyset's key
   * reference, then returns the value of responseTag found inside the 7C template.
   */
  byte[] step(byte[] dynamicData, final int responseTag) {
    final ApduCommand apdu = new ApduCommand(0x00, 0x87, EncryptionAlgorithm.AES_128.id(), keyset.keyReference(),
        Tlv.encode(0x7C, dynamicData), 256);
    CommandResult<byte[]> result = session.execute(new Command<byte[]>() {
      @Override
      public ApduCommand toApdu() {
        return apdu;
      }

      @Override
      public boolean supportsSecureMessaging() {
        // These commands set up the secure messaging, so they are not wrapped by it.
        return false;
      }

      @Override
      public byte[] parseResponse(byte[] response) {
        byte[] template = Tlv.find(Tlv.parseAll(response), 0x7C);
        return template == null ? null : Tlv.find(Tlv.parseAll(template), responseTag);
      }
    });
    // Any status other than SUCCESS throws, MORE_DATA included.
    if (result.status() != CommandResult.Status.SUCCESS) {
      throw new SeosException("Authentication refused with status " + result.statusWord());
    }
    return result.responseData();
  }
}
