// Stand-in for the secure element chip: a software Seos applet answering APDUs.
package com.assaabloy.mobilekeys.api.secureelement;

import android.content.Context;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosException;
import com.assaabloy.seos.access.util.Tlv;

import sessioncrypto.SessionCrypto;
import sessioncrypto.SessionCryptoFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SoftwareSecureElement implements SecureElementConnection {
  /** Tests only: false makes the element not answer (send/select give null, open fails). */
  public static volatile boolean answering = true;

  static final String VAULT_FILE = "software_se.vault";
  private static final int MAX_AUDIT_RECORDS = 32;
  private static final long ALLOCATED_SIZE = 65536;
  private static final int TAG_OTP_COUNTER = 0xDF21;
  private static final StatusWord OK = StatusWord.NO_ERROR;
  private static final SecureRandom RANDOM = new SecureRandom();

  private static final class Adf {
    byte[] oid;
    boolean active = true;
    byte[] metadata = new byte[0];
    SymmetricKeyPair keys;
    SymmetricKeyPair kek;
    byte[] ake;
    final Map<Integer, byte[]> objects = new LinkedHashMap<>();
  }

  private final File vaultFile;
  private final List<SecureElementListener> listeners = new CopyOnWriteArrayList<>();

  private String seosId;
  private final List<Adf> adfs = new ArrayList<>();
  private byte[] lastAuthentication = new byte[0];

  private boolean open;
  private boolean appletSelected;
  private boolean gdfSelected;
  private Adf selectedAdf;
  private int privacy = -1;
  private byte[] challenge;
  private SymmetricKeyPair agreedKeys;
  private SessionCrypto crypto;
  private final ByteArrayOutputStream chain = new ByteArrayOutputStream();
  private byte[] pending;
  private int pendingOffset;
  private StatusWord pendingStatus;

  public SoftwareSecureElement(Context context) {
    vaultFile = context == null ? null : new File(context.getFilesDir(), VAULT_FILE);
    load();
  }

  @Override
  public synchronized UninstallResult uninstall(AsynchronousUninstallParameters parameters) {
    clearVault();
    save();
    if (parameters != null && parameters.listener() != null) {
      parameters.listener().onUninstallCompleted(this, UninstallResult.OK);
    }
    return UninstallResult.OK;
  }

  @Override
  public synchronized boolean removeVault() {
    clearVault();
    return vaultFile == null || !vaultFile.exists() || vaultFile.delete();
  }

  @Override
  public ApduResult select(byte[] aid) {
    return select(aid, true);
  }

  @Override
  public ApduResult select(byte[] aid, boolean reset) {
    return send(SeosApduFactory.selectAid(aid));
  }

  @Override
  public boolean requiresSelectAid() {
    return true;
  }

  @Override
  public synchronized ApduResult send(ApduCommand command) {
    if (!answering) {
      return null;
    }
    if (command.ins() == 0xC0 && command.cla() == 0x00) {
      return pending == null ? new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED) : nextChunk();
    }
    pending = null;
    if ((command.cla() & 0x10) != 0) {
      StatusWord refusal = chainRefusal(command);
      if (refusal != null) {
        chain.reset();
        return new ApduResult(refusal);
      }
      chain.write(command.data(), 0, command.data().length);
      return new ApduResult(OK);
    }
    if (chain.size() > 0) {
      chain.write(command.data(), 0, command.data().length);
      command = new ApduCommand(command.cla(), command.ins(), command.p1(), command.p2(), chain.toByteArray(),
          command.le());
      chain.reset();
    }
    boolean secure = (command.cla() & 0x0C) == 0x0C;
    if (secure) {
      if (crypto == null) {
        return new ApduResult(StatusWord.SECURE_MESSAGING_INCORRECT);
      }
      try {
        command = crypto.unwrapCommand(command);
      } catch (SeosException e) {
        dropAuthentication();
        return new ApduResult(StatusWord.SECURE_MESSAGING_INCORRECT);
      }
    }
    ApduResult result;
    try {
      result = process(command, secure);
    } catch (SeosException e) {
      result = new ApduResult(StatusWord.WRONG_DATA);
    }
    if (secure && crypto != null && result.isValidStatus()) {
      result = new ApduResult(crypto.wrapResponse(result.data(), result.status()), result.status());
    }
    if (result.data().length > 256) {
      pending = result.data();
      pendingOffset = 0;
      pendingStatus = result.status();
      return nextChunk();
    }
    return result;
  }

  /** Access is checked on the first part of a chained command already. */
  private StatusWord chainRefusal(ApduCommand part) {
    if (!appletSelected) {
      return StatusWord.CONDITIONS_NOT_SATISFIED;
    }
    boolean authenticated = (part.cla() & 0x0C) == 0x0C && crypto != null;
    boolean adminCommand = part.ins() == 0xE0 || part.ins() == 0xE4 || part.ins() == 0xE6;
    if ((adminCommand || part.ins() == 0xDB) && !isAdmin() && !(part.ins() == 0xDB && authenticated)) {
      return StatusWord.SECURITY_STATUS_NOT_SATISFIED;
    }
    return null;
  }

  private ApduResult nextChunk() {
    int end = Math.min(pending.length, pendingOffset + 256);
    byte[] chunk = Arrays.copyOfRange(pending, pendingOffset, end);
    pendingOffset = end;
    int remaining = pending.length - end;
    if (remaining == 0) {
      pending = null;
      return new ApduResult(chunk, pendingStatus);
    }
    return new ApduResult(chunk, StatusWord.of(0x6100 | Math.min(remaining, 256) & 0xFF));
  }

  private ApduResult process(ApduCommand command, boolean secure) {
    int cla = command.cla() & ~0x0C;
    if (cla != 0x00 && cla != 0x80) {
      return new ApduResult(StatusWord.CLA_NOT_SUPPORTED);
    }
    if (command.ins() == 0xA4) {
      return selectApplet(command);
    }
    if (!appletSelected) {
      return new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED);
    }
    switch (command.ins()) {
      case 0xA5:
        return selectDf(command);
      case 0xCB:
        return getData(command);
      case 0xDB:
        return putData(command, secure);
      case 0xE0:
      case 0xE4:
      case 0xE6:
      case 0xEE:
        return administrate(command);
      case 0x87:
        return authenticate(command);
      case 0xD8:
        return putKey(command, secure);
      case 0xE8:
        return generateOtp();
      default:
        return new ApduResult(StatusWord.INS_NOT_SUPPORTED);
    }
  }

  private ApduResult selectApplet(ApduCommand command) {
    resetAppletState();
    if (command.p1() != 0x04 || !Arrays.equals(command.data(), SeosApduFactory.SEOS_AID)) {
      return new ApduResult(StatusWord.FILE_NOT_FOUND);
    }
    appletSelected = true;
    return new ApduResult(Tlv.encode(0x6F, Tlv.encode(0x84, SeosApduFactory.SEOS_AID)), OK);
  }

  private ApduResult selectDf(ApduCommand command) {
    int p2 = command.p2();
    if (p2 != 0x00 && p2 != 0xFF && (p2 & 0xF8) != 0x80) {
      return new ApduResult(StatusWord.INCORRECT_P1P2);
    }
    if (!gdfSelected) {
      dropAuthentication();
    }
    agreedKeys = null;
    byte[] algorithms = Tlv.encode(0xCD, new byte[] {
        (byte) EncryptionAlgorithm.AES_128.id(), (byte) HashAlgorithm.SHA_256.id()});
    if (command.p1() == 0x00) {
      if (p2 == 0xFF) {
        return gdfSelected ? new ApduResult(OK) : new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED);
      }
      gdfSelected = true;
      selectedAdf = null;
      privacy = p2;
      return new ApduResult(algorithms, OK);
    }
    if ((command.p1() != 0x04 && command.p1() != 0x06) || p2 == 0xFF) {
      return new ApduResult(StatusWord.INCORRECT_P1P2);
    }
    for (Tlv requested : Tlv.parseAll(command.data())) {
      for (Adf adf : adfs) {
        boolean matches = command.p1() == 0x04 ? Arrays.equals(adf.oid, requested.value())
            : new Oid(adf.oid).isUnder(new Oid(requested.value()));
        if (requested.tag() == 0x06 && (adf.active || command.p1() == 0x04 && p2 == 0x00) && matches) {
          gdfSelected = false;
          selectedAdf = adf;
          privacy = p2;
          return new ApduResult(Tlv.concat(Tlv.encode(0x06, adf.oid), algorithms), OK);
        }
      }
    }
    return new ApduResult(StatusWord.FILE_NOT_FOUND);
  }

  private ApduResult getData(ApduCommand command) {
    byte[] tagBytes = Tlv.find(Tlv.parseAll(command.data()), 0x5C);
    if (tagBytes == null) {
      return new ApduResult(StatusWord.WRONG_DATA);
    }
    int tag = 0;
    for (byte b : tagBytes) {
      tag = (tag << 8) | (b & 0xFF);
    }
    byte[] value = null;
    if (gdfSelected) {
      if (tag == SeosObjects.TAG_LAST_AUTHENTICATION_INFO) {
        value = lastAuthentication;
      } else if (tag == SeosObjects.TAG_ENDPOINT_PARAMETERS) {
        value = endpointParameters();
      } else if (tag == SeosObjects.TAG_SEOS_ID) {
        value = seosId == null ? new byte[0] : seosId.getBytes(StandardCharsets.UTF_8);
      } else if (tag == SeosObjects.TAG_KEY_LIST) {
        value = keyList();
      }
    } else if (selectedAdf != null) {
      value = tag == SeosObjects.TAG_METADATA ? selectedAdf.metadata
          : tag == TAG_OTP_COUNTER ? otpCounter(selectedAdf) : selectedAdf.objects.get(tag);
    } else {
      return new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED);
    }
    return value == null ? new ApduResult(StatusWord.RECORD_NOT_FOUND) : new ApduResult(Tlv.encode(tag, value), OK);
  }

  private byte[] endpointParameters() {
    long used = encodeVault().length;
    return Tlv.concat(Tlv.encode(0x80, number(ALLOCATED_SIZE)), Tlv.encode(0x81, number(4096)),
        Tlv.encode(0x82, number(used)), Tlv.encode(0x83, number(ALLOCATED_SIZE - used)),
        Tlv.encode(0x84, ascii("1.0.0")), Tlv.encode(0x85, ascii("1.0.0")), Tlv.encode(0x86, ascii("3.0.4")),
        Tlv.encode(0x87, ascii("1.0.0")), Tlv.encode(0x88, new byte[] {0x00, 0x01}));
  }

  private byte[] keyList() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Adf adf : adfs) {
      byte[] entry = Tlv.encode(0x30, Tlv.concat(Tlv.encode(0x06, adf.oid),
          Tlv.encode(0x01, new byte[] {(byte) (adf.active ? 0xFF : 0x00)})));
      out.write(entry, 0, entry.length);
    }
    return out.toByteArray();
  }

  private ApduResult putData(ApduCommand command, boolean secure) {
    List<Tlv> elements = Tlv.parseAll(command.data());
    if (elements.size() != 1) {
      return new ApduResult(StatusWord.WRONG_DATA);
    }
    Tlv element = elements.get(0);
    if (gdfSelected) {
      if (!isAdmin()) {
        return new ApduResult(StatusWord.SECURITY_STATUS_NOT_SATISFIED);
      }
      if (element.tag() != SeosObjects.TAG_SEOS_ID) {
        return new ApduResult(StatusWord.WRONG_DATA);
      }
      seosId = element.value().length == 0 ? null : new String(element.value(), StandardCharsets.UTF_8);
    } else if (selectedAdf != null) {
      if (!isAdmin() && !(secure && crypto != null)) {
        return new ApduResult(StatusWord.SECURITY_STATUS_NOT_SATISFIED);
      }
      if (element.tag() == SeosObjects.TAG_METADATA) {
        return new ApduResult(StatusWord.WRONG_DATA);
      }
      selectedAdf.objects.put(element.tag(), element.value());
    } else {
      return new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED);
    }
    save();
    return new ApduResult(OK);
  }

  private boolean isAdmin() {
    return privacy == 0x00;
  }

  private ApduResult administrate(ApduCommand command) {
    if (!isAdmin()) {
      return new ApduResult(StatusWord.SECURITY_STATUS_NOT_SATISFIED);
    }
    if (!gdfSelected) {
      return new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED);
    }
    if (command.ins() == 0xEE) {
      clearVault();
      save();
      return new ApduResult(OK);
    }
    List<Tlv> elements = Tlv.parseAll(command.data());
    byte[] oid = Tlv.find(elements, 0x06);
    if (oid == null || oid.length == 0) {
      return new ApduResult(StatusWord.WRONG_DATA);
    }
    Adf existing = findAdf(oid);
    if (command.ins() == 0xE0) {
      if (existing != null) {
        return new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED);
      }
      Adf adf = readAdf(elements);
      if (adf == null) {
        return new ApduResult(StatusWord.WRONG_DATA);
      }
      adfs.add(adf);
    } else if (existing == null) {
      return new ApduResult(StatusWord.FILE_NOT_FOUND);
    } else if (command.ins() == 0xE4) {
      adfs.remove(existing);
    } else if (command.p1() == 0x00 || command.p1() == 0x01) {
      existing.active = command.p1() == 0x01;
    } else {
      return new ApduResult(StatusWord.INCORRECT_P1P2);
    }
    save();
    return new ApduResult(OK);
  }

  private ApduResult authenticate(ApduCommand command) {
    if (selectedAdf == null) {
      return new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED);
    }
    if (command.p1() != EncryptionAlgorithm.AES_128.id()) {
      return new ApduResult(StatusWord.INCORRECT_P1P2);
    }
    if (command.p2() != 0x00) {
      return new ApduResult(StatusWord.RECORD_NOT_FOUND);
    }
    byte[] template = Tlv.find(Tlv.parseAll(command.data()), 0x7C);
    List<Tlv> fields = template == null ? new ArrayList<>() : Tlv.parseAll(template);
    if (Tlv.find(fields, 0x85) != null) {
      return agree(Tlv.find(fields, 0x85), Tlv.find(fields, 0x86) != null);
    }
    SymmetricKeyPair keys = agreedKeys != null ? agreedKeys : selectedAdf.keys;
    if (Tlv.find(fields, 0x81) != null) {
      dropAuthentication();
      challenge = new byte[8];
      RANDOM.nextBytes(challenge);
      return new ApduResult(Tlv.encode(0x7C, Tlv.encode(0x81, challenge)), OK);
    }
    byte[] response = Tlv.find(fields, 0x82);
    if (response == null || response.length != 40) {
      return new ApduResult(StatusWord.WRONG_DATA);
    }
    byte[] rndIcc = challenge;
    challenge = null;
    agreedKeys = null;
    if (rndIcc == null) {
      return new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED);
    }
    byte[] cryptogram = Arrays.copyOf(response, 32);
    if (!MessageDigest.isEqual(SessionCrypto.mac8(keys.kmac(), cryptogram), Arrays.copyOfRange(response, 32, 40))) {
      return new ApduResult(StatusWord.SECURITY_STATUS_NOT_SATISFIED);
    }
    byte[] plain = SessionCrypto.decrypt(keys.kenc(), new byte[16], cryptogram);
    if (!Arrays.equals(Arrays.copyOfRange(plain, 8, 16), rndIcc)) {
      return new ApduResult(StatusWord.SECURITY_STATUS_NOT_SATISFIED);
    }
    byte[] rndIfd = Arrays.copyOf(plain, 8);
    byte[] kIcc = new byte[16];
    RANDOM.nextBytes(kIcc);
    byte[] answer = SessionCrypto.encrypt(keys.kenc(), new byte[16], Tlv.concat(rndIcc, rndIfd, kIcc));
    crypto = SessionCryptoFactory.createSessionCrypto(SessionCryptoFactory.deriveSessionKeys(keys, rndIcc, rndIfd,
        Arrays.copyOfRange(plain, 16, 32), kIcc, null, true));
    recordAuthentication(command.p2());
    return new ApduResult(Tlv.encode(0x7C, Tlv.encode(0x82,
        Tlv.concat(answer, SessionCrypto.mac8(keys.kmac(), answer)))), OK);
  }

  /**
   * Asymmetric key exchange with the ADF's key pair: answers 85 with its public key and, when the
   * peer key (85) is the trusted one, agrees the keys for the next exchange or, asked with 86, gives
   * them KEK-protected as the terminal applet.
   */
  private ApduResult agree(byte[] peerKey, boolean handOver) {
    if (selectedAdf.ake == null) {
      return new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED);
    }
    List<Tlv> ake = Tlv.parseAll(selectedAdf.ake);
    byte[] answer = Tlv.encode(0x85, Tlv.find(ake, 0x89));
    if (peerKey.length > 0) {
      if (!Arrays.equals(peerKey, Tlv.find(ake, 0x8A))) {
        return new ApduResult(StatusWord.SECURITY_STATUS_NOT_SATISFIED);
      }
      SymmetricKeyPair keys;
      try {
        keys = SessionCryptoFactory.agreeKeys(KeyFactory.getInstance("EC").generatePrivate(
            new PKCS8EncodedKeySpec(Tlv.find(ake, 0x88))), peerKey);
      } catch (GeneralSecurityException e) {
        throw new SeosException("Key pair unreadable", e);
      }
      if (handOver) {
        answer = Tlv.encode(0x86, SessionCrypto.protectKeyData(selectedAdf.kek,
            keys.keyData()));
      } else {
        agreedKeys = keys;
      }
    }
    return new ApduResult(Tlv.encode(0x7C, answer), OK);
  }

  private void recordAuthentication(int keyReference) {
    long now = System.currentTimeMillis() / 1000;
    lastAuthentication = Tlv.concat(Tlv.encode(0x06, selectedAdf.oid), Tlv.encode(0x80, number(now)));
    List<Tlv> records = new ArrayList<>();
    byte[] log = selectedAdf.objects.get(0xC6);
    if (log != null) {
      records.addAll(Tlv.parseAll(log));
    }
    records.add(new Tlv(0xE1, Tlv.concat(Tlv.encode(0x80, Arrays.copyOfRange(number(now), 4, 8)),
        Tlv.encode(0x81, new byte[] {(byte) keyReference}), Tlv.encode(0x82, new byte[] {0x01}))));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Tlv record : records.subList(Math.max(0, records.size() - MAX_AUDIT_RECORDS), records.size())) {
      byte[] encoded = record.encode();
      out.write(encoded, 0, encoded.length);
    }
    selectedAdf.objects.put(0xC6, out.toByteArray());
    save();
  }

  private ApduResult putKey(ApduCommand command, boolean secure) {
    if (!secure || crypto == null || selectedAdf == null) {
      return new ApduResult(StatusWord.SECURITY_STATUS_NOT_SATISFIED);
    }
    SymmetricKeyPair kek = command.p1() == 0x01 ? selectedAdf.kek : command.p1() == 0x02 ? crypto.kek() : null;
    if (kek == null || command.p2() != 0x00) {
      return new ApduResult(StatusWord.INCORRECT_P1P2);
    }
    byte[] keyData;
    try {
      keyData = SessionCrypto.unprotectKeyData(kek, command.data());
    } catch (SeosException e) {
      return new ApduResult(StatusWord.SECURITY_STATUS_NOT_SATISFIED);
    }
    if (keyData.length != 32) {
      return new ApduResult(StatusWord.WRONG_DATA);
    }
    selectedAdf.keys = SymmetricKeyPair.fromKeyData(keyData);
    save();
    return new ApduResult(OK);
  }

  /** HOTP (RFC 4226, 6 digits) over the ADF's counter with K.mac as the HMAC-SHA1 secret; counts up. */
  private ApduResult generateOtp() {
    if (!isAdmin()) {
      return new ApduResult(StatusWord.SECURITY_STATUS_NOT_SATISFIED);
    }
    byte[] type = selectedAdf == null ? null : Tlv.find(Tlv.parseAll(selectedAdf.metadata), Metadata.TYPE);
    if (type == null || type.length == 0 || type[0] != 0x08) {
      return new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED);
    }
    byte[] counter = otpCounter(selectedAdf);
    byte[] hash;
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(selectedAdf.keys.kmac().value(), "HmacSHA1"));
      hash = mac.doFinal(counter);
    } catch (GeneralSecurityException e) {
      throw new SeosException("HMAC-SHA1 failed", e);
    }
    int code = ByteBuffer.wrap(hash, hash[hash.length - 1] & 0x0F, 4).getInt() & 0x7FFFFFFF;
    selectedAdf.objects.put(TAG_OTP_COUNTER, number(ByteBuffer.wrap(counter).getLong() + 1));
    save();
    return new ApduResult(Tlv.encode(0x80, ascii(String.format(Locale.ROOT, "%06d", code % 1000000))), OK);
  }

  private static byte[] otpCounter(Adf adf) {
    byte[] counter = adf.objects.get(TAG_OTP_COUNTER);
    return counter == null ? new byte[8] : counter;
  }

  private Adf findAdf(byte[] oid) {
    for (Adf adf : adfs) {
      if (Arrays.equals(adf.oid, oid)) {
        return adf;
      }
    }
    return null;
  }

  private static Adf readAdf(List<Tlv> elements) {
    byte[] kenc = Tlv.find(elements, 0x84);
    byte[] kmac = Tlv.find(elements, 0x85);
    if (kenc == null || kmac == null || kenc.length != 16 || kmac.length != 16) {
      return null;
    }
    Adf adf = new Adf();
    adf.oid = Tlv.find(elements, 0x06);
    adf.keys = new SymmetricKeyPair(new SymmetricKey(kmac), new SymmetricKey(kenc));
    byte[] kekEnc = Tlv.find(elements, 0x86);
    byte[] kekMac = Tlv.find(elements, 0x87);
    adf.kek = kekEnc != null && kekMac != null
        ? new SymmetricKeyPair(new SymmetricKey(kekMac), new SymmetricKey(kekEnc)) : adf.keys;
    byte[] metadata = Tlv.find(elements, 0x70);
    adf.metadata = metadata == null ? new byte[0] : metadata;
    byte[] active = Tlv.find(elements, 0x01);
    adf.active = active == null || active.length == 0 || active[0] != 0;
    adf.ake = Tlv.find(elements, 0xA4);
    byte[] objects = Tlv.find(elements, 0xA3);
    if (objects != null) {
      for (Tlv object : Tlv.parseAll(objects)) {
        adf.objects.put(object.tag(), object.value());
      }
    }
    return adf;
  }

  private void dropAuthentication() {
    crypto = null;
    challenge = null;
  }

  private void resetAppletState() {
    appletSelected = false;
    gdfSelected = false;
    selectedAdf = null;
    privacy = -1;
    pending = null;
    chain.reset();
    dropAuthentication();
  }

  private void clearVault() {
    adfs.clear();
    seosId = null;
    lastAuthentication = new byte[0];
    resetAppletState();
  }

  private static byte[] number(long value) {
    return new byte[] {(byte) (value >> 56), (byte) (value >> 48), (byte) (value >> 40), (byte) (value >> 32),
        (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
  }

  private static byte[] ascii(String text) {
    return text.getBytes(StandardCharsets.US_ASCII);
  }

  private byte[] encodeVault() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] head = Tlv.concat(seosId == null ? null : Tlv.encode(SeosObjects.TAG_SEOS_ID,
        seosId.getBytes(StandardCharsets.UTF_8)), Tlv.encode(SeosObjects.TAG_LAST_AUTHENTICATION_INFO, lastAuthentication));
    out.write(head, 0, head.length);
    for (Adf adf : adfs) {
      ByteArrayOutputStream objects = new ByteArrayOutputStream();
      for (Map.Entry<Integer, byte[]> object : adf.objects.entrySet()) {
        byte[] encoded = Tlv.encode(object.getKey(), object.getValue());
        objects.write(encoded, 0, encoded.length);
      }
      byte[] entry = Tlv.encode(0xE0, Tlv.concat(Tlv.encode(0x06, adf.oid),
          Tlv.encode(0x01, new byte[] {(byte) (adf.active ? 0xFF : 0)}), Tlv.encode(0x70, adf.metadata),
          Tlv.encode(0x84, adf.keys.kenc().value()), Tlv.encode(0x85, adf.keys.kmac().value()),
          Tlv.encode(0x86, adf.kek.kenc().value()), Tlv.encode(0x87, adf.kek.kmac().value()),
          Tlv.encode(0xA3, objects.toByteArray()), adf.ake == null ? null : Tlv.encode(0xA4, adf.ake)));
      out.write(entry, 0, entry.length);
    }
    return out.toByteArray();
  }

  private void save() {
    if (vaultFile == null) {
      return;
    }
    try {
      File temp = new File(vaultFile.getPath() + ".tmp");
      Files.write(temp.toPath(), encodeVault());
      Files.move(temp.toPath(), vaultFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      throw new SeosException("Vault could not be written", e);
    }
  }

  private void load() {
    if (vaultFile == null || !vaultFile.exists()) {
      return;
    }
    try {
      for (Tlv element : Tlv.parseAll(Files.readAllBytes(vaultFile.toPath()))) {
        if (element.tag() == SeosObjects.TAG_SEOS_ID) {
          seosId = new String(element.value(), StandardCharsets.UTF_8);
        } else if (element.tag() == SeosObjects.TAG_LAST_AUTHENTICATION_INFO) {
          lastAuthentication = element.value();
        } else if (element.tag() == 0xE0) {
          adfs.add(readAdf(element.children()));
        }
      }
    } catch (IOException e) {
      throw new SeosException("Vault could not be read", e);
    }
  }

  @Override
  public void registerListener(SecureElementListener listener) {
    listeners.add(listener);
  }

  @Override
  public void unregisterListener(SecureElementListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void open() {
    synchronized (this) {
      if (!answering) {
        return;
      }
      open = true;
    }
    for (SecureElementListener listener : listeners) {
      listener.onSecureElementConnected(this);
    }
  }

  @Override
  public void close() {
    synchronized (this) {
      open = false;
      resetAppletState();
    }
    for (SecureElementListener listener : listeners) {
      listener.onSecureElementDisconnected(this);
    }
  }

  @Override
  public synchronized boolean isConnectionOpen() {
    return open && answering;
  }

  @Override
  public String getName() {
    return "Software secure element";
  }
}
