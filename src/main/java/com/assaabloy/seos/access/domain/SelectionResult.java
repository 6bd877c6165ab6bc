/*
 * Parses the card's selection answer into an immutable value: parse splits the FCI with
 * Tlv.parseAll, picks the OID and algorithm elements by tag, and maps the two algorithm bytes
 * through the enums' fromId lookups.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.util.Tlv;

import java.util.List;

/**
 * Answer to a DF selection: the selected ADF (null for the GDF) and the card's algorithms
 * (tag CD: encryption id, hash id).
 */
public final class SelectionResult {
  private final Oid selectedOid;
  private final EncryptionAlgorithm encryptionAlgorithm;
  private final HashAlgorithm hashAlgorithm;

  public SelectionResult(Oid selectedOid, EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm) {
    this.selectedOid = selectedOid;
    this.encryptionAlgorithm = encryptionAlgorithm;
    this.hashAlgorithm = hashAlgorithm;
  }

  /**
   * A missing tag gives a null field, and an id that no enum constant has also gives null; a CD
   * value shorter than two bytes throws ArrayIndexOutOfBoundsException, and malformed FCI throws
   * SeosException from parseAll.
   */
  public static SelectionResult parse(byte[] fci) {
    List<Tlv> elements = Tlv.parseAll(fci);
    byte[] oid = Tlv.find(elements, 0x06);
    byte[] algorithms = Tlv.find(elements, 0xCD);
    return new SelectionResult(oid == null ? null : new Oid(oid),
        algorithms == null ? null : EncryptionAlgorithm.fromId(algorithms[0]),
        algorithms == null ? null : HashAlgorithm.fromId(algorithms[1]));
  }

  public Oid selectedOid() {
    return selectedOid;
  }

  public EncryptionAlgorithm encryptionAlgorithm() {
    return encryptionAlgorithm;
  }

  public HashAlgorithm hashAlgorithm() {
    return hashAlgorithm;
  }

  @Override
  public String toString() {
    return "SelectionResult{oid=" + selectedOid + ", " + encryptionAlgorithm + ", " + hashAlgorithm + '}';
  }
}
