/*
 * Holds the DER content bytes of an OID and an active flag. fromString encodes the dotted arcs in
 * base 128 through writeArc, and toString decodes them back. isUnder compares byte prefixes, and
 * equals and hashCode look at the bytes only.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.util.SeosException;

import org.apache.commons.codec.binary.Hex;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Object identifier of an ADF (a key), held as the DER contents of an OBJECT IDENTIFIER. Equality
 * depends on the identifier bytes only, not on the active flag.
 */
public final class Oid {
  private final byte[] data;
  private final boolean active;

  public Oid(byte[] data, boolean active) {
    this.data = data.clone();
    this.active = active;
  }

  public Oid(byte[] data) {
    this(data, true);
  }

  /** From dotted form, e.g. "1.3.6.1.4.1.99999.1.1". */
  public static Oid fromString(String dotted) {
    String[] arcs = dotted.split("\\.");
    if (arcs.length < 2) {
      throw new SeosException("OID needs at least two arcs: " + dotted);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The first two arcs share one value: 1.3 gives 1 * 40 + 3 = 43, which is 0x2B.
    writeArc(out, Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]));
    for (int i = 2; i < arcs.length; i++) {
      writeArc(out, Long.parseLong(arcs[i]));
    }
    return new Oid(out.toByteArray());
  }

  public static Oid fromHex(String hex) {
    try {
      return new Oid(Hex.decodeHex(hex));
    } catch (Exception e) {
      throw new SeosException("Invalid OID hex " + hex, e);
    }
  }

  /**
   * Counts the 7-bit groups the arc needs, then writes them from most to least significant with
   * 0x80 set on all but the last. For example 99999 needs 3 groups and becomes 86 8D 1F.
   */
  private static void writeArc(ByteArrayOutputStream out, long arc) {
    int groups = 1;
    while ((arc >> (7 * groups)) != 0) {
      groups++;
    }
    for (int g = groups - 1; g >= 0; g--) {
      out.write((int) ((arc >> (7 * g)) & 0x7F) | (g > 0 ? 0x80 : 0));
    }
  }

  public boolean active() {
    return active;
  }

  public byte[] data() {
    return data.clone();
  }

  public String dataAsHex() {
    return Hex.encodeHexString(data, false);
  }

  /** True when this identifier lies under (or is) the given one. */
  public boolean isUnder(Oid prefix) {
    // The test is a plain byte-prefix comparison, and an identifier counts as under itself.
    return data.length >= prefix.data.length
        && Arrays.equals(Arrays.copyOf(data, prefix.data.length), prefix.data);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Oid && Arrays.equals(data, ((Oid) other).data);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(data);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    long arc = 0;
    boolean first = true;
    for (byte b : data) {
      // Collects 7 bits per byte until a byte without 0x80 ends the arc.
      arc = (arc << 7) | (b & 0x7F);
      if ((b & 0x80) == 0) {
        if (first) {
          // The first value is split back into two arcs with the top arc capped at 2: 43 gives
          // 1.3, and 80 gives 2.0.
          long top = Math.min(arc / 40, 2);
          sb.append(top).append('.').append(arc - top * 40);
          first = false;
        } else {
          sb.append('.').append(arc);
        }
        arc = 0;
      }
    }
    return sb.toString();
  }
}
