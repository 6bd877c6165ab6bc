package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.util.Tlv;

import java.util.List;

/**
 * A data object read with GET DATA: its tag and how its value is read.
 */
public final class SeosObject<T> {
  public interface Reader<T> {
    T read(byte[] value);
  }

  private final int tag;
  private final Reader<T> reader;

  public SeosObject(int tag, Reader<T> reader) {
    this.tag = tag;
    this.reader = reader;
  }

  public int tag() {
    return tag;
  }

  /** Reads the object from a GET DATA response (tag, length, value); null when the tag is absent. */
  T parse(byte[] response) {
    List<Tlv> elements = Tlv.parseAll(response);
    byte[] value = Tlv.find(elements, tag);
    return value == null ? null : reader.read(value);
  }
}
