// Stand-in data: the test site shared by the provisioning (TSM) and reader stand-ins: site OID, site keys, key scripts.
package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.Tlv;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TestSite {
  /** Every key of the site lies under this OID (2.999 is the example arc). */
  public static final Oid SITE_OID = Oid.fromString("2.999.1");

  /** The site's reader keys (key number 0 of every key the test TSM installs). */
  public static final SymmetricKeyPair KEYS = new SymmetricKeyPair(
      SymmetricKey.fromHex("505152535455565758595A5B5C5D5E5F"),
      SymmetricKey.fromHex("404142434445464748494A4B4C4D4E4F"));

  /** Key pairs for asymmetric key exchange: the site's keys get the card's, its terminals hold the other. */
  public static final KeyPair CARD_KEY_PAIR = ecKeyPair();
  public static final KeyPair TERMINAL_KEY_PAIR = ecKeyPair();

  private TestSite() {
  }

  private static KeyPair ecKeyPair() {
    try {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
      generator.initialize(new ECGenParameterSpec("secp256r1"));
      return generator.generateKeyPair();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  /** What a site reader opens: any key of the site, authenticated with the site keys, secure messaging. */
  public static SessionParameters readerParameters() {
    return new SessionParameters.Builder()
        .setSelection(Select.extendedSelectAdf(SITE_OID))
        .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
        .setAuthenticationKeyset(new AuthenticationKeyset(KeyNumber.KEY_0, KEYS))
        .build();
  }

  /** Metadata TLVs from tag to value (tags: Metadata.LABEL.., or e.g. 0x8C for 140). */
  public static byte[] metadata(Map<Integer, byte[]> fields) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Map.Entry<Integer, byte[]> field : fields.entrySet()) {
      byte[] encoded = Tlv.encode(field.getKey(), field.getValue());
      out.write(encoded, 0, encoded.length);
    }
    return out.toByteArray();
  }

  /** SELECT AID, SELECT GDF (Genesis), PUT DATA seosId. */
  public static List<String> personalizeScript(String seosId) {
    List<String> script = adminPrefix();
    script.add(Commands.putDataObject(new SeosTag(SeosObjects.TAG_SEOS_ID), seosId.getBytes(StandardCharsets.UTF_8))
        .toApdu().toHexString());
    return script;
  }

  /** SELECT AID, SELECT GDF (Genesis), [PUT DATA seosId], CREATE ADF with the site keys and the card key pair. */
  public static List<String> installScript(String seosId, Oid oid, byte[] metadata) {
    return installScript(seosId, oid, metadata, CARD_KEY_PAIR, TERMINAL_KEY_PAIR.getPublic());
  }

  /** As above with the key pair for asymmetric key exchange (A4{88 private, 89 public}) and the one peer key trusted (8A). */
  public static List<String> installScript(String seosId, Oid oid, byte[] metadata, KeyPair keyPair, PublicKey trusted) {
    List<String> script = seosId != null ? personalizeScript(seosId) : adminPrefix();
    script.add(new ApduCommand(0x80, 0xE0, 0x00, 0x00, Tlv.concat(Tlv.encode(0x06, oid.data()),
        Tlv.encode(0x70, metadata), Tlv.encode(0x84, KEYS.kenc().value()), Tlv.encode(0x85, KEYS.kmac().value()),
        Tlv.encode(0xA4, Tlv.concat(Tlv.encode(0x88, keyPair.getPrivate().getEncoded()),
            Tlv.encode(0x89, keyPair.getPublic().getEncoded()), Tlv.encode(0x8A, trusted.getEncoded())))),
        ApduCommand.NO_LE).toHexString());
    return script;
  }

  public static List<String> deleteScript(Oid oid) {
    List<String> script = adminPrefix();
    script.add(new ApduCommand(0x80, 0xE4, 0x00, 0x00, Tlv.encode(0x06, oid.data()), ApduCommand.NO_LE).toHexString());
    return script;
  }

  private static List<String> adminPrefix() {
    List<String> script = new ArrayList<>();
    script.add(SeosApduFactory.selectAid(SeosApduFactory.SEOS_AID).toHexString());
    script.add(SelectionCommands.selectGdfWithPrivacy(new GenesisPrivacyKeyset()).toApdu().toHexString());
    return script;
  }
}
