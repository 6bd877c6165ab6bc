/*
 * Reads the card parameters from the value of DF11. The constructor parses the TLVs once and fills
 * every field. Tags 80 to 83 are unsigned big-endian numbers, 84 to 87 are UTF-8 text and 88 is
 * uppercase hex. Any absent tag leaves its field null, so callers must check each value.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.util.Tlv;

import org.apache.commons.codec.binary.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Card parameters (object DF11): sizes in bytes, applet versions and option flags.
 */
public final class EndpointParameters {
  private final Long allocatedFileSystemSize;
  private final Long remainingTransientObjectSpace;
  private final Long currentTopOfFileSystem;
  private final Long remainingEpromSize;
  private final String seosAppletVersion;
  private final String fileSystemAppletVersion;
  private final String javaCardVersion;
  private final String toolsAppletVersion;
  private final String optionFlags;

  private EndpointParameters(List<Tlv> elements) {
    allocatedFileSystemSize = number(elements, 0x80);
    remainingTransientObjectSpace = number(elements, 0x81);
    currentTopOfFileSystem = number(elements, 0x82);
    remainingEpromSize = number(elements, 0x83);
    seosAppletVersion = text(elements, 0x84);
    fileSystemAppletVersion = text(elements, 0x85);
    javaCardVersion = text(elements, 0x86);
    toolsAppletVersion = text(elements, 0x87);
    byte[] flags = Tlv.find(elements, 0x88);
    // Encodes in uppercase, for example bytes 0A 01 give "0A01".
    optionFlags = flags == null ? null : Hex.encodeHexString(flags, false);
  }

  public static EndpointParameters parse(byte[] value) {
    return new EndpointParameters(Tlv.parseAll(value));
  }

  private static Long number(List<Tlv> elements, int tag) {
    byte[] value = Tlv.find(elements, tag);
    // The signum of 1 reads the bytes as unsigned, so FF FF gives 65535 rather than -1; with more
    // than 8 bytes, longValue keeps only the low 64 bits.
    return value == null ? null : new BigInteger(1, value).longValue();
  }

  private static String text(List<Tlv> elements, int tag) {
    byte[] value = Tlv.find(elements, tag);
    // Decoding is lenient: malformed UTF-8 becomes replacement characters instead of an error.
    return value == null ? null : new String(value, StandardCharsets.UTF_8);
  }

  public Long allocatedFileSystemSize() {
    return allocatedFileSystemSize;
  }

  public Long remainingTransientObjectSpace() {
    return remainingTransientObjectSpace;
  }

  public Long currentTopOfFileSystem() {
    return currentTopOfFileSystem;
  }

  public Long remainingEpromSize() {
    return remainingEpromSize;
  }

  public String seosAppletVersion() {
    return seosAppletVersion;
  }

  public String fileSystemAppletVersion() {
    return fileSystemAppletVersion;
  }

  public String javaCardVersion() {
    return javaCardVersion;
  }

  public String toolsAppletVersion() {
    return toolsAppletVersion;
  }

  public String optionFlags() {
    return optionFlags;
  }
}
