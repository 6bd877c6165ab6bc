/*
 * Wraps the TLV list of a key's DF20 value, parsed once in parse. Every accessor searches that
 * list again on each call. The named fields come back as text, as UTC calendars or, for the type,
 * as hex. Other tags come back as raw copies, or as strictly decoded text through
 * additionalFieldAsString.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.util.Tlv;

import org.apache.commons.codec.binary.Hex;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Metadata of a key (object DF20 of its ADF): a list of TLVs. Tags 80..88 are the named fields;
 * every other tag (e.g. 0x8C = 140) is an additional field. Dates are "yyyyMMddHHmmss'Z'" (UTC).
 */
public final class Metadata {
  public static final int LABEL = 0x80;
  public static final int CARD_NUMBER = 0x81;
  public static final int BEGIN_DATE = 0x82;
  public static final int END_DATE = 0x83;
  public static final int ISSUER = 0x84;
  public static final int TYPE = 0x85;
  public static final int CONFIG_URL = 0x86;
  public static final int READBACK_URL = 0x87;
  public static final int EXTERNAL_ID = 0x88;

  private final List<Tlv> fields;

  private Metadata(List<Tlv> fields) {
    this.fields = fields;
  }

  public static Metadata parse(byte[] value) {
    return new Metadata(Tlv.parseAll(value));
  }

  private String text(int tag) {
    byte[] value = Tlv.find(fields, tag);
    // Malformed UTF-8 is replaced rather than reported, unlike additionalFieldAsString.
    return value == null ? null : new String(value, StandardCharsets.UTF_8);
  }

  private Calendar date(int tag) {
    String text = text(tag);
    if (text == null) {
      return null;
    }
    // A new formatter on each call avoids sharing a SimpleDateFormat, which is not thread-safe.
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    // The calendar is set to UTC so that its fields read back in the same zone the text was
    // written in.
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    try {
      calendar.setTime(format.parse(text));
    } catch (ParseException e) {
      // Text that cannot be parsed is reported as null, the same as a missing field.
      return null;
    }
    return calendar;
  }

  public String label() {
    return text(LABEL);
  }

  public String cardNumber() {
    return text(CARD_NUMBER);
  }

  public Calendar beginDate() {
    return date(BEGIN_DATE);
  }

  public Calendar endDate() {
    return date(END_DATE);
  }

  public String issuer() {
    return text(ISSUER);
  }

  /** The key type bytes in hex, e.g. "0801". */
  public String type() {
    byte[] value = Tlv.find(fields, TYPE);
    return value == null ? null : Hex.encodeHexString(value, false);
  }

  public String configUrl() {
    return text(CONFIG_URL);
  }

  public String readbackUrl() {
    return text(READBACK_URL);
  }

  public String externalId() {
    return text(EXTERNAL_ID);
  }

  public byte[] additionalField(int tag) {
    byte[] value = Tlv.find(fields, tag);
    // A copy is returned, so the caller cannot alter what the metadata holds.
    return value == null ? null : value.clone();
  }

  /** Throws CharacterCodingException when the field is not valid UTF-8. */
  public String additionalFieldAsString(int tag) throws CharacterCodingException {
    byte[] value = Tlv.find(fields, tag);
    // Unlike text(), bad bytes raise an exception instead of being silently replaced.
    return value == null ? null : StandardCharsets.UTF_8.newDecoder()
        .onMalformedInput(CodingErrorAction.REPORT)
        .onUnmappableCharacter(CodingErrorAction.REPORT)
        .decode(ByteBuffer.wrap(value)).toString();
  }
}
