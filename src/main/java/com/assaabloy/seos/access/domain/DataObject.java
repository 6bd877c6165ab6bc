package com.assaabloy.seos.access.domain;

/**
 * A data object read from an ADF: its tag and value.
 */
public final class DataObject {
  private final SeosTag tag;
  private final byte[] data;

  public DataObject(SeosTag tag, byte[] data) {
    this.tag = tag;
    this.data = data;
  }

  public SeosTag tag() {
    return tag;
  }

  public byte[] seosData() {
    return data == null ? null : data.clone();
  }
}
