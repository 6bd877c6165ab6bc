/*
 * Holds one session's state (the session key pair, the send sequence counter and an optional key
 * encryption key) taken from a SessionEstablishmentResult, and applies it message by message. Each
 * of the four synchronized wrap and unwrap methods first advances the counter and then derives the
 * IV and MAC input from it. Terminal and card therefore stay in step only if every message is
 * processed once and in order. The static AES-CBC, CMAC and padding helpers also serve KEK
 * protection of key data and SessionCryptoFactory's key derivation.
 */
package sessioncrypto;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.util.SeosException;
import com.assaabloy.seos.access.util.Tlv;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * Secure messaging of one authenticated session (ISO 7816-4 style with AES-128): data in DO87
 * (AES-CBC, IV = AES(S.enc, SSC), ISO padding), Le in DO97, status in DO99, and an 8-byte AES-CMAC
 * over SSC || header || DOs in DO8E. The 16-byte SSC is incremented for every wrapped or unwrapped
 * message. The terminal wraps commands and unwraps responses; the card does the reverse.
 */
public class SessionCrypto {
  private static final int BLOCK = 16;

  private final SymmetricKeyPair sessionKeys;
  /**
   * Feeds every IV and MAC and is incremented in place, so its value after a call depends on all
   * calls before it.
   */
  private final byte[] ssc;
  private final SymmetricKeyPair kek;
  private final boolean dynamicKek;

  /**
   * Package-private: instances come from SessionCryptoFactory.createSessionCrypto.
   */
  SessionCrypto(SessionEstablishmentResult result) {
    this.sessionKeys = result.sessionKeys();
    this.ssc = result.sendSequenceCounter();
    this.kek = result.kek();
    this.dynamicKek = result.isDynamicKek();
  }

  public SymmetricKeyPair kek() {
    return kek;
  }

  public void applyKekProtection(KekProtected command) throws IOException {
    if (kek == null) {
      throw new IOException("No key encryption key for this session");
    }
    command.setProtectedKeyData(protectKeyData(kek, command.keyData()), dynamicKek);
  }

  /** AES-CBC(KEK.enc, zero IV, padded key data) || CMAC8(KEK.mac, cryptogram). */
  public static byte[] protectKeyData(SymmetricKeyPair kek, byte[] keyData) {
    byte[] cryptogram = encrypt(kek.kenc(), new byte[BLOCK], pad(keyData));
    return Tlv.concat(cryptogram, mac8(kek.kmac(), cryptogram));
  }

  public static byte[] unprotectKeyData(SymmetricKeyPair kek, byte[] protectedData) {
    // Needs at least one cipher block plus the 8-byte MAC, with whole blocks before the MAC: 40
    // bytes pass (32 + 8), 30 bytes fail.
    if (protectedData.length < BLOCK + 8 || (protectedData.length - 8) % BLOCK != 0) {
      throw new SeosException("Malformed protected key data");
    }
    byte[] cryptogram = Arrays.copyOf(protectedData, protectedData.length - 8);
    // The MAC is checked over the cryptogram before anything is decrypted.
    checkMac(mac8(kek.kmac(), cryptogram), Arrays.copyOfRange(protectedData, cryptogram.length, protectedData.length));
    return unpad(decrypt(kek.kenc(), new byte[BLOCK], cryptogram));
  }

  public synchronized ApduCommand wrapCommand(ApduCommand command) {
    // The counter is advanced before it enters the IV and the MAC; the card's unwrapCommand
    // advances its own counter the same way.
    incrementSsc();
    // Setting the 0C bits marks the command as wrapped; unwrapCommand clears them again.
    int cla = command.cla() | 0x0C;
    byte[] do87 = encryptedDataObject(command.data());
    // No Le means no DO97; Le 256 casts to byte 00, which unwrapCommand reads back as 256.
    byte[] do97 = command.le() == ApduCommand.NO_LE ? new byte[0] : Tlv.encode(0x97, new byte[] {(byte) command.le()});
    byte[] mac = mac8(sessionKeys.kmac(), Tlv.concat(ssc.clone(),
        new byte[] {(byte) cla, (byte) command.ins(), (byte) command.p1(), (byte) command.p2()}, do87, do97));
    // The wrapped command always asks for Le 256; the plain Le travels only inside DO97.
    return new ApduCommand(cla, command.ins(), command.p1(), command.p2(),
        Tlv.concat(do87, do97, Tlv.encode(0x8E, mac)), 256);
  }

  public synchronized byte[] unwrapResponse(byte[] data, StatusWord status) {
    incrementSsc();
    List<Tlv> elements = Tlv.parseAll(data);
    byte[] do87 = Tlv.find(elements, 0x87);
    byte[] do99 = Tlv.find(elements, 0x99);
    byte[] mac = Tlv.find(elements, 0x8E);
    // DO99 must repeat the status word actually received, so a status word changed outside the
    // MAC-covered data is rejected.
    if (do99 == null || mac == null || !Arrays.equals(do99, status.toBytes())) {
      throw new SeosException("Secure messaging response lacks its status or MAC");
    }
    // Unlike for commands, the response MAC covers no header: only the counter, DO87 if present,
    // and DO99.
    checkMac(mac8(sessionKeys.kmac(), Tlv.concat(ssc.clone(),
        do87 == null ? null : Tlv.encode(0x87, do87), Tlv.encode(0x99, do99))), mac);
    return do87 == null ? new byte[0] : decryptDataObject(do87);
  }

  /** Card side: checks and decrypts a wrapped command (CLA bit 0C set). */
  public synchronized ApduCommand unwrapCommand(ApduCommand command) {
    incrementSsc();
    List<Tlv> elements = Tlv.parseAll(command.data());
    byte[] do87 = Tlv.find(elements, 0x87);
    byte[] do97 = Tlv.find(elements, 0x97);
    byte[] mac = Tlv.find(elements, 0x8E);
    if (mac == null) {
      throw new SeosException("Secure messaging command lacks its MAC");
    }
    checkMac(mac8(sessionKeys.kmac(), Tlv.concat(ssc.clone(),
        new byte[] {(byte) command.cla(), (byte) command.ins(), (byte) command.p1(), (byte) command.p2()},
        do87 == null ? null : Tlv.encode(0x87, do87), do97 == null ? null : Tlv.encode(0x97, do97))), mac);
    // Le byte 00 means 256; any other byte is read unsigned, so 0xC8 gives 200.
    int le = do97 == null ? ApduCommand.NO_LE : (do97[0] == 0 ? 256 : do97[0] & 0xFF);
    return new ApduCommand(command.cla() & ~0x0C, command.ins(), command.p1(), command.p2(),
        do87 == null ? null : decryptDataObject(do87), le);
  }

  /** Card side: wraps response data and status word. */
  public synchronized byte[] wrapResponse(byte[] data, StatusWord status) {
    incrementSsc();
    byte[] do87 = encryptedDataObject(data);
    byte[] do99 = Tlv.encode(0x99, status.toBytes());
    return Tlv.concat(do87, do99, Tlv.encode(0x8E, mac8(sessionKeys.kmac(), Tlv.concat(ssc.clone(), do87, do99))));
  }

  private byte[] encryptedDataObject(byte[] data) {
    // Empty or null data yields no DO87 at all, rather than an object holding only padding.
    if (data == null || data.length == 0) {
      return new byte[0];
    }
    byte[] cryptogram = encrypt(sessionKeys.kenc(), iv(), pad(data));
    return Tlv.encode(0x87, Tlv.concat(new byte[] {0x01}, cryptogram));
  }

  private byte[] decryptDataObject(byte[] do87) {
    // Must hold the 01 marker and at least one whole block, so 17 bytes or more.
    if (do87.length < 1 + BLOCK || do87[0] != 0x01) {
      throw new SeosException("Malformed secure messaging data object");
    }
    return unpad(decrypt(sessionKeys.kenc(), iv(), Arrays.copyOfRange(do87, 1, do87.length)));
  }

  /**
   * A single CBC block over the 16-byte counter, so the IV changes with each increment.
   */
  private byte[] iv() {
    return encrypt(sessionKeys.kenc(), new byte[BLOCK], ssc);
  }

  private void incrementSsc() {
    // Big-endian increment with carry: ...00 FF becomes ...01 00; the loop stops at the first byte
    // that did not wrap to zero.
    for (int i = ssc.length - 1; i >= 0; i--) {
      if (++ssc[i] != 0) {
        break;
      }
    }
  }

  private static void checkMac(byte[] expected, byte[] actual) {
    if (!MessageDigest.isEqual(expected, actual)) {
      throw new SeosException("MAC verification failed");
    }
  }

  public static byte[] cmac(SymmetricKey key, byte[] data) {
    CMac mac = new CMac(new AESEngine());
    mac.init(new KeyParameter(key.value()));
    mac.update(data, 0, data.length);
    byte[] out = new byte[mac.getMacSize()];
    mac.doFinal(out, 0);
    return out;
  }

  public static byte[] mac8(SymmetricKey key, byte[] data) {
    return Arrays.copyOf(cmac(key, data), 8);
  }

  public static byte[] encrypt(SymmetricKey key, byte[] iv, byte[] data) {
    return cbc(true, key, iv, data);
  }

  public static byte[] decrypt(SymmetricKey key, byte[] iv, byte[] data) {
    return cbc(false, key, iv, data);
  }

  private static byte[] cbc(boolean encrypt, SymmetricKey key, byte[] iv, byte[] data) {
    if (data.length % BLOCK != 0) {
      throw new SeosException("Data is not a whole number of blocks");
    }
    BlockCipher cipher = new CBCBlockCipher(new AESEngine());
    cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key.value()), iv));
    byte[] out = new byte[data.length];
    // Processes block by block through one cipher, so CBC chaining links blocks within this call
    // only.
    for (int i = 0; i < data.length; i += BLOCK) {
      cipher.processBlock(data, i, out, i);
    }
    return out;
  }

  static byte[] pad(byte[] data) {
    // Always grows to the next block boundary: 5 bytes become 16 with 0x80 at index 5, and 16
    // bytes become 32.
    byte[] out = Arrays.copyOf(data, (data.length / BLOCK + 1) * BLOCK);
    out[data.length] = (byte) 0x80;
    return out;
  }

  static byte[] unpad(byte[] data) {
    int i = data.length - 1;
    while (i >= 0 && data[i] == 0) {
      i--;
    }
    // Rejects all-zero data and any last nonzero byte other than 0x80.
    if (i < 0 || data[i] != (byte) 0x80) {
      throw new SeosException("Bad padding");
    }
    return Arrays.copyOf(data, i);
  }
}
