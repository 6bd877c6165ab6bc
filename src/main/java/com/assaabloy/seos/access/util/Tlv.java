/*
 * Encodes and decodes BER-TLV elements: tagBytes and encode write tag, length and value bytes,
 * parseAll walks a byte array into a flat list of top-level elements, and find picks a value by
 * tag from that list. Nested elements are not parsed up front; children reparses a value when it
 * is asked for.
 */
package com.assaabloy.seos.access.util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BER-TLV element. Tags are kept as the int of their bytes (0x8C, 0xDF20); lengths up to 0xFFFF.
 */
public final class Tlv {
  private final int tag;
  private final byte[] value;

  public Tlv(int tag, byte[] value) {
    this.tag = tag;
    this.value = value == null ? new byte[0] : value;
  }

  public int tag() {
    return tag;
  }

  public byte[] value() {
    return value;
  }

  public List<Tlv> children() {
    return parseAll(value);
  }

  public byte[] encode() {
    return encode(tag, value);
  }

  /**
   * Writes only the significant bytes of the int, highest first, so 0xDF20 gives DF 20 and 0x5C
   * gives 5C; ByteArrayOutputStream.write keeps the low 8 bits, so the shifts need no mask.
   */
  public static byte[] tagBytes(int tag) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (tag > 0xFFFF) {
      out.write(tag >> 16);
    }
    if (tag > 0xFF) {
      out.write(tag >> 8);
    }
    out.write(tag);
    return out.toByteArray();
  }

  public static byte[] encode(int tag, byte[] value) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] tagBytes = tagBytes(tag);
    out.write(tagBytes, 0, tagBytes.length);
    int length = value == null ? 0 : value.length;
    // Length forms: up to 0x7F is one byte, 0x80 to 0xFF is 81 xx, and larger is 82 hi lo; for
    // example 300 (0x12C) gives 82 01 2C.
    if (length > 0xFF) {
      out.write(0x82);
      out.write(length >> 8);
    } else if (length > 0x7F) {
      out.write(0x81);
    }
    out.write(length);
    if (length > 0) {
      out.write(value, 0, length);
    }
    return out.toByteArray();
  }

  public static byte[] concat(byte[]... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] part : parts) {
      if (part != null) {
        out.write(part, 0, part.length);
      }
    }
    return out.toByteArray();
  }

  public static List<Tlv> parseAll(byte[] data) {
    List<Tlv> result = new ArrayList<>();
    int i = 0;
    try {
      while (i < data.length) {
        int tag = data[i++] & 0xFF;
        // Low five bits all set mark a multi-byte tag; the next bytes are appended while their top
        // bit is set, so DF 20 becomes 0xDF20.
        if ((tag & 0x1F) == 0x1F) {
          int next;
          do {
            next = data[i++] & 0xFF;
            tag = (tag << 8) | next;
          } while ((next & 0x80) != 0);
        }
        int length = data[i++] & 0xFF;
        if (length == 0x81) {
          length = data[i++] & 0xFF;
        } else if (length == 0x82) {
          length = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
          i += 2;
        } else if (length > 0x80) {
          throw new SeosException("Unsupported TLV length form");
        }
        if (i + length > data.length) {
          throw new SeosException("TLV value runs past the data");
        }
        result.add(new Tlv(tag, Arrays.copyOfRange(data, i, i + length)));
        i += length;
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new SeosException("Truncated TLV", e);
    }
    return result;
  }

  /** Value of the first element with this tag, or null. */
  public static byte[] find(List<Tlv> elements, int tag) {
    for (Tlv element : elements) {
      if (element.tag == tag) {
        return element.value;
      }
    }
    return null;
  }
}
