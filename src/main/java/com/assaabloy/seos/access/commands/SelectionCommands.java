/*
 * Builds SELECT DF commands. The selects that use a privacy keyset go through Select, which is
 * sent without secure messaging and parses its response into a SelectionResult. The plain GDF
 * select uses Commands.apduCommand with secure messaging off and keeps no response. Both ADF forms
 * put their OIDs in the data field through oidList.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.Tlv;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * SELECT DF: 80 A5 P1 P2 [Lc OIDs] 00. P1 00 = GDF, 04 = ADF by exact OID, 06 = extended (first
 * active ADF at or under one of the OIDs). P2 = privacy keyset reference, FF = plain GDF select.
 */
public final class SelectionCommands {
  private static final int GDF = 0x00;
  private static final int ADF = 0x04;
  private static final int EXTENDED_ADF = 0x06;
  private static final int NO_PRIVACY = 0xFF;

  private SelectionCommands() {
  }

  public static Command<SelectionResult> selectGdfWithPrivacy(PrivacyKeyset privacyKeyset) {
    return new Select(new ApduCommand(0x80, 0xA5, GDF, privacyKeyset.reference(), null, 256));
  }

  public static Command<Void> selectGdf() {
    // P2 FF asks for the GDF without privacy, so there is no SelectionResult to parse.
    return Commands.apduCommand(new ApduCommand(0x80, 0xA5, GDF, NO_PRIVACY, null, 256), false);
  }

  public static Command<SelectionResult> selectAdfWithPrivacy(PrivacyKeyset privacyKeyset, Oid oid,
                                                              List<Oid> additionalOids) {
    return new Select(new ApduCommand(0x80, 0xA5, ADF, privacyKeyset.reference(),
        oidList(oid, additionalOids), 256));
  }

  public static Command<SelectionResult> extendedSelectAdfWithPrivacy(PrivacyKeyset privacyKeyset, Oid oid,
                                                                      List<Oid> additionalOids) {
    return new Select(new ApduCommand(0x80, 0xA5, EXTENDED_ADF, privacyKeyset.reference(),
        oidList(oid, additionalOids), 256));
  }

  /**
   * Each OID becomes a tag 06 element; the primary one comes first, then the additional ones in
   * list order. A null list gives the primary OID alone.
   */
  private static byte[] oidList(Oid oid, List<Oid> additionalOids) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] first = Tlv.encode(0x06, oid.data());
    out.write(first, 0, first.length);
    if (additionalOids != null) {
      for (Oid additional : additionalOids) {
        byte[] encoded = Tlv.encode(0x06, additional.data());
        out.write(encoded, 0, encoded.length);
      }
    }
    return out.toByteArray();
  }

  private static final class Select implements Command<SelectionResult> {
    private final ApduCommand apdu;

    Select(ApduCommand apdu) {
      this.apdu = apdu;
    }

    @Override
    public ApduCommand toApdu() {
      return apdu;
    }

    @Override
    public boolean supportsSecureMessaging() {
      // Selection runs before any authentication, so no secure messaging exists yet to wrap it.
      return false;
    }

    @Override
    public SelectionResult parseResponse(byte[] response) {
      return SelectionResult.parse(response);
    }
  }
}
