/*
 * Holds a command APDU with its header bytes masked to 0..255 and a private copy of the data. It
 * can parse one from bytes or hex and encode it back. parse works out the ISO 7816-4 case from n,
 * the body length after the four header bytes, and toBytes chooses short or extended form. The
 * data array is copied on the way in and out, so callers cannot change an instance.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.util.SeosException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * ISO 7816-4 command APDU. Le is -1 when absent; 256 (short) or 65536 (extended) is encoded as zero.
 * Short form is used while Lc fits 255 and Le 256, extended form otherwise.
 */
public class ApduCommand {
  public static final int NO_LE = -1;

  private final int cla;
  private final int ins;
  private final int p1;
  private final int p2;
  private final byte[] data;
  private final int le;

  public ApduCommand(int cla, int ins, int p1, int p2, byte[] data, int le) {
    this.cla = cla & 0xFF;
    this.ins = ins & 0xFF;
    this.p1 = p1 & 0xFF;
    this.p2 = p2 & 0xFF;
    // Null data becomes an empty array, so data.length can always be read and toBytes then writes
    // no Lc.
    this.data = data == null ? new byte[0] : data.clone();
    this.le = le;
  }

  public ApduCommand(int cla, int ins, int p1, int p2) {
    this(cla, ins, p1, p2, null, NO_LE);
  }

  public static ApduCommand fromHex(String hex) {
    try {
      // Spaces are stripped first, so "00 A4 04 00" parses the same as "00A40400".
      return parse(Hex.decodeHex(hex.replace(" ", "")));
    } catch (DecoderException e) {
      throw new SeosException("Invalid APDU hex", e);
    }
  }

  public static ApduCommand parse(byte[] apdu) {
    if (apdu == null || apdu.length < 4) {
      throw new SeosException("APDU shorter than its header");
    }
    // If n is 0 there is no body. If n is 1 the body is a lone Le. Otherwise a leading 00 followed
    // by at least two more bytes marks an extended length.
    int n = apdu.length - 4;
    byte[] data = null;
    int le = NO_LE;
    if (n == 1) {
      le = zeroMeans(apdu[4] & 0xFF, 256);
    } else if (n > 1 && apdu[4] == 0 && n >= 3) {
      int len = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
      // For example, 00 B0 00 00 00 01 00 has n = 3 and Le bytes 0100, so le = 256; a body of 00
      // 00 00 gives 65536.
      if (n == 3) {
        le = zeroMeans(len, 65536);
      } else {
        // With an extended Lc, the data follows the three length bytes and may be followed by a
        // two-byte Le; any other total length is rejected.
        data = Arrays.copyOfRange(apdu, 7, 7 + len);
        if (n == 3 + len + 2) {
          le = zeroMeans(((apdu[7 + len] & 0xFF) << 8) | (apdu[8 + len] & 0xFF), 65536);
        } else if (n != 3 + len) {
          throw new SeosException("Malformed extended APDU");
        }
      }
    } else if (n > 1) {
      // For example, 00 A4 04 00 02 3F 00 00 has n = 4 and len = 2, so the data is 3F00 and the
      // trailing Le byte 00 reads as 256.
      int len = apdu[4] & 0xFF;
      data = Arrays.copyOfRange(apdu, 5, 5 + len);
      if (n == 1 + len + 1) {
        le = zeroMeans(apdu[5 + len] & 0xFF, 256);
      } else if (n != 1 + len) {
        throw new SeosException("Malformed APDU");
      }
    }
    return new ApduCommand(apdu[0], apdu[1], apdu[2], apdu[3], data, le);
  }

  private static int zeroMeans(int value, int zero) {
    return value == 0 ? zero : value;
  }

  public int cla() {
    return cla;
  }

  public int ins() {
    return ins;
  }

  public int p1() {
    return p1;
  }

  public int p2() {
    return p2;
  }

  public byte[] data() {
    return data.clone();
  }

  public int le() {
    return le;
  }

  public ApduCommand withCla(int newCla) {
    return new ApduCommand(newCla, ins, p1, p2, data, le);
  }

  public byte[] toBytes() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(cla);
    out.write(ins);
    out.write(p1);
    out.write(p2);
    // Extended form is chosen when Lc exceeds 255 or Le exceeds 256; for example, 300 data bytes
    // are encoded as 00 01 2C before the data.
    boolean extended = data.length > 255 || le > 256;
    if (data.length > 0) {
      if (extended) {
        out.write(0);
        out.write(data.length >> 8);
      }
      out.write(data.length);
      out.write(data, 0, data.length);
    }
    if (le != NO_LE) {
      if (extended) {
        // In extended form, Le takes three bytes (00 hi lo) only when there is no Lc, and two
        // after an extended Lc. write keeps only the low eight bits, so 256 short or 65536
        // extended encodes as zeros.
        if (data.length == 0) {
          out.write(0);
        }
        out.write(le >> 8);
      }
      out.write(le);
    }
    return out.toByteArray();
  }

  public String toHexString() {
    return Hex.encodeHexString(toBytes(), false);
  }

  @Override
  public String toString() {
    return toHexString();
  }
}
