package com.assaabloy.seos.access.domain;

/**
 * Tag of a data object held in an ADF, as the int of its BER tag bytes (0xC6 is the audit log).
 */
public final class SeosTag {
  private final int tag;

  public SeosTag(int tag) {
    this.tag = tag;
  }

  public int tag() {
    return tag;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof SeosTag && ((SeosTag) other).tag == tag;
  }

  @Override
  public int hashCode() {
    return tag;
  }

  @Override
  public String toString() {
    return String.format("0x%X", tag);
  }
}
