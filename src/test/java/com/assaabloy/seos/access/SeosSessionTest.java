/*
 * Drives Seos sessions against an in-memory software secure element: before each test a key is
 * installed with a label, a card number and a 600-byte extra field, and every session is opened
 * through SeosConnection over a recording link. The Recorder sits between each session and the
 * card, keeps every command in the order sent, and can flip one byte of the next command or answer
 * to exercise secure messaging. The tests cover reader authentication with wrong and right keys,
 * wrapped commands, GET RESPONSE chaining, key changes, reselection, filesystem reset, a
 * deactivated key, a silent element and audit log parsing. The static answering flag on
 * SoftwareSecureElement outlives each test, so the @After method sets it back.
 */
package com.assaabloy.seos.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.secureelement.SoftwareSecureElement;
import com.assaabloy.mobilekeys.api.secureelement.TestSite;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.AkeInTerminalModeCommand;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.SeosException;
import com.assaabloy.seos.access.util.Tlv;

import audit.AuditResponseReader;
import auditlog.AuditLogParser;

import org.apache.commons.codec.binary.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import seos.SeosClient;
import seos.SeosSessionManager;

/**
 * Seos sessions (SessionImpl through SeosConnection) against the software secure element.
 */
public class SeosSessionTest {
  /**
   * Identifier of the key installed before each test; the audit log, last authentication and key
   * list checks compare against it.
   */
  private static final Oid KEY_OID = Oid.fromString("2.999.1.7");

  /**
   * Both are rebuilt before each test, so every test starts from a freshly installed card and an
   * empty record.
   */
  private SoftwareSecureElement card;
  private Recorder link;

  /** Carries APDUs to the card, records them and can corrupt one byte of the next command or answer. */
  private static final class Recorder implements ApduConnection {
    final SoftwareSecureElement card;
    /**
     * Commands are added after any corruption, so assertions see exactly what reached the card.
     */
    final List<ApduCommand> sent = new ArrayList<>();
    /**
     * One-shot flags: each is cleared when it is used, so only the next command, or the next
     * answer that has data, is altered.
     */
    boolean corruptCommand;
    boolean corruptResponse;

    Recorder(SoftwareSecureElement card) {
      this.card = card;
    }

    @Override
    public ApduResult send(ApduCommand command) {
      if (corruptCommand) {
        corruptCommand = false;
        // The command must carry data here, since its last byte is indexed directly; flipping the
        // lowest bit keeps the length, so the card still receives a well-formed APDU whose
        // protected content no longer matches.
        byte[] data = command.data();
        data[data.length - 1] ^= 1;
        command = new ApduCommand(command.cla(), command.ins(), command.p1(), command.p2(), data, command.le());
      }
      sent.add(command);
      ApduResult result = card.send(command);
      // An answer made of a status word only passes through untouched and leaves the flag set for
      // a later answer with data.
      if (corruptResponse && result.hasData()) {
        corruptResponse = false;
        byte[] data = result.data();
        data[data.length - 1] ^= 1;
        result = new ApduResult(data, result.status());
      }
      return result;
    }

    @Override
    public boolean requiresSelectAid() {
      return true;
    }

    /**
     * Counts the commands sent with the given instruction byte; the tests pass 0xC0, the GET
     * RESPONSE instruction of ISO 7816-4, to count how many follow-up reads a large answer needed.
     */
    long count(int ins) {
      return sent.stream().filter(c -> c.ins() == ins).count();
    }
  }

  @Before
  public void installKey() {
    card = new SoftwareSecureElement(null);
    link = new Recorder(card);
    // LinkedHashMap keeps the fields in insertion order when they are handed to TestSite.metadata.
    Map<Integer, byte[]> fields = new LinkedHashMap<>();
    fields.put(Metadata.LABEL, "Main entrance".getBytes(StandardCharsets.UTF_8));
    fields.put(Metadata.CARD_NUMBER, "1001".getBytes(StandardCharsets.UTF_8));
    // The 600-byte field under tag 141 is larger than one answer, so reading the metadata in plain
    // form takes two GET RESPONSE commands, as the plain read test shows.
    byte[] doors = new byte[600];
    Arrays.fill(doors, (byte) 'd');
    fields.put(141, doors);
    // Each install APDU must return a valid status; the APDU text is the failure message, so a
    // failing step names itself.
    for (String apdu : TestSite.installScript("seos-1", KEY_OID, TestSite.metadata(fields))) {
      assertTrue(apdu, card.send(ApduCommand.fromHex(apdu)).isValidStatus());
    }
  }

  @After
  public void answerAgain() {
    // The silent-element test sets the shared static flag to false, and without this reset later
    // tests would get no answers from any element.
    SoftwareSecureElement.answering = true;
  }

  /**
   * Every session goes over the recorder, so a test can clear, count or corrupt its traffic.
   */
  private Session open(SessionParameters parameters) throws SessionException {
    return new SeosConnection(link).establishSession(parameters);
  }

  /**
   * Reader parameters with caller-chosen keys; the tests use them with keys that do not match, to
   * force a failed authentication, and with the new keys after a key change.
   */
  private static SessionParameters reader(SymmetricKeyPair keys) {
    return new SessionParameters.Builder()
        .setSelection(Select.extendedSelectAdf(TestSite.SITE_OID))
        .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
        .setAuthenticationKeyset(new AuthenticationKeyset(KeyNumber.KEY_0, keys))
        .build();
  }

  /**
   * The MAC key is filled with fill and the encryption key with fill + 1, so keys(0x11) gives 0x11
   * bytes and 0x12 bytes.
   */
  private static SymmetricKeyPair keys(int fill) {
    byte[] mac = new byte[16];
    byte[] enc = new byte[16];
    Arrays.fill(mac, (byte) fill);
    Arrays.fill(enc, (byte) (fill + 1));
    return new SymmetricKeyPair(new SymmetricKey(mac), new SymmetricKey(enc));
  }

  @Test
  public void readerAuthenticationIsSeenThroughTheAuditLogAndLastAuthenticationInfo() throws Exception {
    // A dynamic proxy stands in for MobileKeys and answers only openSeosAccessApiSession, by
    // opening a session on the recorder; any other call throws, so SeosClient and
    // SeosSessionManager are shown to need nothing else here.
    MobileKeys mobileKeys = (MobileKeys) Proxy.newProxyInstance(MobileKeys.class.getClassLoader(),
        new Class<?>[] {MobileKeys.class}, (proxy, method, args) -> {
          if (method.getName().equals("openSeosAccessApiSession")) {
            return open((SessionParameters) args[0]);
          }
          throw new UnsupportedOperationException(method.getName());
        });
    SeosClient client = new SeosClient(() -> mobileKeys, null);
    MobileKeyIdentifier key = new MobileKeyIdentifier(KEY_OID);

    // Before any reader has authenticated, the data object under tag 0xC6 reads as null and no key
    // is named as last authenticated.
    assertNull(client.readData(key, new SeosTag(0xC6)));
    assertNull(new SeosSessionManager(() -> mobileKeys, null).getAuthenticationInfo().lastAuthenticatedOid());

    // Two reader sessions are opened, the first also reading metadata, and the audit log read
    // afterwards holds exactly two entries with no failures.
    Session readerSession = open(TestSite.readerParameters());
    assertEquals("1001", readerSession.execute(Commands.getSeosObject(SeosObjects.METADATA)).responseData().cardNumber());
    open(TestSite.readerParameters());

    AuditLogParser.ParseResult log = AuditLogParser.parse(AuditResponseReader.read(client.readData(key, new SeosTag(0xC6))));
    assertEquals(2, log.getEntries().size());
    assertEquals(0, log.getFailures().size());
    assertEquals(KEY_OID, new SeosSessionManager(() -> mobileKeys, null).getAuthenticationInfo().lastAuthenticatedOid());
  }

  @Test
  public void mutualAuthenticationAndSecureMessaging() throws Exception {
    // Keys that do not match make opening fail in the authentication phase, after selection has
    // succeeded.
    SessionException refused = assertThrows(SessionException.class, () -> open(reader(keys(0x11))));
    assertEquals(SessionException.Phase.AUTHENTICATE, refused.phase());

    Session session = open(TestSite.readerParameters());
    // The record is cleared so that index 0 is the metadata command itself.
    link.sent.clear();
    CommandResult<Metadata> metadata = session.execute(Commands.getSeosObject(SeosObjects.METADATA));
    assertEquals(CommandResult.Status.SUCCESS, metadata.status());
    assertEquals("Main entrance", metadata.responseData().label());
    assertEquals(600, metadata.responseData().additionalField(141).length);
    // Class byte 0x0C marks the command as secure-messaging wrapped, and the wrapped 600-byte
    // answer still needs at least two GET RESPONSE commands.
    assertEquals(0x0C, link.sent.get(0).cla());
    assertTrue(link.count(0xC0) >= 2);

    SessionParameters.Builder builtTwice = new SessionParameters.Builder()
        .setSelection(Select.extendedSelectAdf(TestSite.SITE_OID)).setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
        .setAuthenticationKeyset(new AuthenticationKeyset(KeyNumber.KEY_0, TestSite.KEYS));
    // The same builder is built twice and the second result is used for reSelect; commands after
    // the reselection are still sent wrapped.
    builtTwice.build();
    session.reSelect(builtTwice.build());
    link.sent.clear();
    session.execute(Commands.getSeosObject(SeosObjects.METADATA));
    assertEquals(0x0C, link.sent.get(0).cla());

    // A corrupted answer is rejected by the session with SeosException instead of being returned
    // as data.
    link.corruptResponse = true;
    assertThrows(SeosException.class, () -> session.execute(Commands.getSeosObject(SeosObjects.METADATA)));

    // The flag corrupts only the first command, yet the second, uncorrupted command also gets
    // SECURE_MESSAGING_INCORRECT, so the session does not recover after the error.
    Session second = open(TestSite.readerParameters());
    link.corruptCommand = true;
    assertEquals(StatusWord.SECURE_MESSAGING_INCORRECT,
        second.execute(Commands.getSeosObject(SeosObjects.METADATA)).statusWord());
    assertEquals(StatusWord.SECURE_MESSAGING_INCORRECT,
        second.execute(Commands.getSeosObject(SeosObjects.METADATA)).statusWord());
  }

  @Test
  public void terminalSessionAuthenticatesTheCardSessionByKeyExchange() throws Exception {
    // A second element acts as the terminal; it is installed without a Seos id, with the terminal
    // key pair and the card's public key.
    SoftwareSecureElement terminalApplet = new SoftwareSecureElement(null);
    for (String apdu : TestSite.installScript(null, KEY_OID, new byte[0], TestSite.TERMINAL_KEY_PAIR,
        TestSite.CARD_KEY_PAIR.getPublic())) {
      terminalApplet.send(ApduCommand.fromHex(apdu));
    }
    // The terminal session selects the key's ADF exactly and has no authentication keyset.
    Session terminal = new SeosConnection(terminalApplet).establishSession(new SessionParameters.Builder()
        .setSelection(Select.selectAdf(KEY_OID)).setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build());
    // The card parameters carry a null key pair but a static key encryption key taken from
    // TestSite.KEYS.
    SessionParameters cardParameters = new SessionParameters.Builder()
        .setSelection(Select.extendedSelectAdf(TestSite.SITE_OID)).setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
        .setAuthenticationKeyset(new AuthenticationKeyset(KeyNumber.KEY_0, null))
        .setStaticKeyEncryptionKey(TestSite.KEYS.kmac(), TestSite.KEYS.kenc()).build();
    // The key exchange command runs on the terminal session and returns, as its response data, an
    // open session on the recorded card.
    Session card = terminal.execute(new AkeInTerminalModeCommand(
        new TerminalAkeParameters(new SeosConnection(link), cardParameters, false))).responseData();
    link.sent.clear();
    assertEquals("1001", card.execute(Commands.getSeosObject(SeosObjects.METADATA)).responseData().cardNumber());
    // The session the terminal returned sends wrapped commands with class 0x0C.
    assertEquals(0x0C, link.sent.get(0).cla());
  }

  @Test
  public void plainReadFollowsGetResponseChainAndErrorStopsChainedCommand() throws Exception {
    // The admin session reads the Seos id and the key list without authentication.
    Session admin = open(MobileKeys.ADMIN_SESSION_PARAMS);
    assertEquals("seos-1", admin.execute(Commands.getSeosObject(SeosObjects.SEOS_ID)).responseData());
    assertEquals(Arrays.asList(KEY_OID), admin.execute(Commands.getSeosObject(SeosObjects.KEY_LIST)).responseData());
    // After exact reselection with the Genesis privacy keyset and no authentication, the metadata
    // read in plain form needs exactly two GET RESPONSE commands.
    admin.reSelect(new SessionParameters.Builder().setSelection(Select.selectAdf(KEY_OID))
        .setPrivacyKeyset(new GenesisPrivacyKeyset()).build());
    link.sent.clear();
    Metadata metadata = admin.execute(Commands.getSeosObject(SeosObjects.METADATA)).responseData();
    assertEquals(600, metadata.additionalField(141).length);
    assertEquals(2, link.count(0xC0));

    Session read = open(new SessionParameters.Builder().setSelection(Select.extendedSelectAdf(KEY_OID))
        .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build());
    link.sent.clear();
    // A 700-byte write on an unauthenticated session is refused with SECURITY_STATUS_NOT_SATISFIED
    // and only one APDU is sent, so the first error stops the remaining parts of the chained
    // command.
    CommandResult<Void> refused = read.execute(Commands.putDataObject(new SeosTag(0xC7), new byte[700]));
    assertEquals(StatusWord.SECURITY_STATUS_NOT_SATISFIED, refused.statusWord());
    assertEquals(1, link.sent.size());

    // The refused write left no object behind under tag 0xC7.
    assertEquals(StatusWord.RECORD_NOT_FOUND, read.execute(Commands.getSeosObject(
        SeosObjects.dataObject(new SeosTag(0xC7)))).statusWord());
  }

  @Test
  public void keyChangeIsKekProtectedAndNeedsAuthentication() throws Exception {
    SymmetricKeyPair newKeys = keys(0x21);
    Session plain = open(new SessionParameters.Builder().setSelection(Select.extendedSelectAdf(KEY_OID))
        .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build());
    // PUT KEY on an unauthenticated session is refused.
    assertEquals(StatusWord.SECURITY_STATUS_NOT_SATISFIED,
        plain.execute(Commands.putKey(KeyNumber.KEY_0, newKeys)).statusWord());

    // This session authenticates with the installed keys and has the static key encryption key
    // set; the test expects the first key change to go out with p1 0x01.
    Session session = open(new SessionParameters.Builder().setSelection(Select.extendedSelectAdf(TestSite.SITE_OID))
        .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
        .setAuthenticationKeyset(new AuthenticationKeyset(KeyNumber.KEY_0, TestSite.KEYS))
        .setStaticKeyEncryptionKey(TestSite.KEYS.kmac(), TestSite.KEYS.kenc()).build());
    link.sent.clear();
    assertEquals(CommandResult.Status.SUCCESS, session.execute(Commands.putKey(KeyNumber.KEY_0, newKeys)).status());
    assertEquals(0x01, link.sent.get(0).p1());

    // The old keys no longer authenticate and the new ones do; after the keys are changed back,
    // with p1 0x02 on the last command sent, the reader parameters open a session again.
    assertThrows(SessionException.class, () -> open(TestSite.readerParameters()));
    Session renewed = open(reader(newKeys));
    assertEquals(CommandResult.Status.SUCCESS, renewed.execute(Commands.putKey(KeyNumber.KEY_0, TestSite.KEYS)).status());
    assertEquals(0x02, link.sent.get(link.sent.size() - 1).p1());
    assertNotNull(open(TestSite.readerParameters()));
  }

  @Test
  public void reselectDropsAdfCryptoAndResetClosesTheSession() throws Exception {
    Session session = open(TestSite.readerParameters());
    // After reselecting the GDF without authentication, the next command goes out in plain class
    // 0x00, while last authentication info still names the installed key.
    session.reSelect(new SessionParameters.Builder().setSelection(Select.selectGdf())
        .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build());
    link.sent.clear();
    assertEquals(KEY_OID, session.execute(Commands.getSeosObject(SeosObjects.LAST_AUTHENTICATION_INFO))
        .responseData().lastAuthenticatedOid());
    assertEquals(0x00, link.sent.get(0).cla());

    Session admin = open(MobileKeys.ADMIN_SESSION_PARAMS);
    // The reset succeeds and closes the session, so further use throws IllegalStateException, a
    // new admin session finds no Seos id, and reader authentication fails.
    assertEquals(CommandResult.Status.SUCCESS, admin.execute(Commands.resetFilesystem()).status());
    assertFalse(admin.isOpen());
    assertThrows(IllegalStateException.class, () -> admin.execute(Commands.getSeosObject(SeosObjects.SEOS_ID)));
    assertNull(open(MobileKeys.ADMIN_SESSION_PARAMS).execute(Commands.getSeosObject(SeosObjects.SEOS_ID)).responseData());
    assertThrows(SessionException.class, () -> open(TestSite.readerParameters()));
  }

  @Test
  public void deactivatedKeyIsReachedByAdminExactSelectOnly() throws Exception {
    Session admin = open(MobileKeys.ADMIN_SESSION_PARAMS);
    // This admin command, carrying the key identifier under tag 0x06, deactivates the key.
    assertEquals(CommandResult.Status.SUCCESS, admin.execute(Commands.apduCommand(new ApduCommand(0x80, 0xE6, 0x00,
        0x00, Tlv.encode(0x06, KEY_OID.data()), ApduCommand.NO_LE))).status());
    // After deactivation, an admin exact select with the Genesis privacy keyset still reads the
    // key's metadata, while exact select with disabled privacy and the reader's extended select
    // both fail to open.
    admin.reSelect(new SessionParameters.Builder().setSelection(Select.selectAdf(KEY_OID))
        .setPrivacyKeyset(new GenesisPrivacyKeyset()).build());
    assertEquals("1001", admin.execute(Commands.getSeosObject(SeosObjects.METADATA)).responseData().cardNumber());
    assertThrows(SessionException.class, () -> open(new SessionParameters.Builder().setSelection(Select.selectAdf(KEY_OID))
        .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build()));
    assertThrows(SessionException.class, () -> open(TestSite.readerParameters()));
  }

  @Test
  public void silentSecureElementFailsTheApplicationSelection() {
    // With the element not answering, the failure is reported in the application selection phase.
    SoftwareSecureElement.answering = false;
    SessionException failure = assertThrows(SessionException.class, () -> open(MobileKeys.ADMIN_SESSION_PARAMS));
    assertEquals(SessionException.Phase.SELECT_APPLICATION, failure.phase());
  }

  @Test
  public void auditRecordsThatDoNotDecodeAreCountedAsFailures() throws Exception {
    // Two hex strings are joined into one log; the test expects one entry and one failure from it,
    // and no entries for a null response.
    byte[] log = Hex.decodeHex("E10C800400000001810100820101" + "E1028000");
    AuditLogParser.ParseResult result = AuditLogParser.parse(AuditResponseReader.read(log));
    assertEquals(1, result.getEntries().size());
    assertEquals(1, result.getFailures().size());
    assertEquals(0, AuditLogParser.parse(AuditResponseReader.read(null)).getEntries().size());
  }
}
