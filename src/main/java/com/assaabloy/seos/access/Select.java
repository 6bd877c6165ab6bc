package com.assaabloy.seos.access;

import com.assaabloy.seos.access.domain.Oid;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What a session selects: the GDF, an ADF by exact OID, or (extended) the first active ADF at or
 * under one of the OIDs. EMPTY selects the GDF and then sends a plain GDF select.
 */
public final class Select {
  public enum Type {
    ADF, EXTENDED_ADF, GDF, EMPTY
  }

  private final Type type;
  private final Oid adfOid;
  private final List<Oid> additionalAdfOids;

  private Select(Type type, Oid adfOid, Oid... additionalAdfOids) {
    this.type = type;
    this.adfOid = adfOid;
    this.additionalAdfOids = Collections.unmodifiableList(Arrays.asList(additionalAdfOids));
  }

  public static Select selectGdf() {
    return new Select(Type.GDF, null);
  }

  public static Select empty() {
    return new Select(Type.EMPTY, null);
  }

  public static Select selectAdf(Oid oid, Oid... additionalOids) {
    return new Select(Type.ADF, oid, additionalOids);
  }

  public static Select extendedSelectAdf(Oid oid, Oid... additionalOids) {
    return new Select(Type.EXTENDED_ADF, oid, additionalOids);
  }

  public Type type() {
    return type;
  }

  public Oid adfOid() {
    return adfOid;
  }

  public List<Oid> additionalAdfOids() {
    return additionalAdfOids;
  }
}
