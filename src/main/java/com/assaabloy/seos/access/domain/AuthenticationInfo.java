package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.util.Tlv;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * The card's record of the last successful reader authentication: the ADF it used and when.
 * Both are null before the first one.
 */
public final class AuthenticationInfo {
  private final Oid lastAuthenticatedOid;
  private final Date time;

  public AuthenticationInfo(Oid lastAuthenticatedOid, Date time) {
    this.lastAuthenticatedOid = lastAuthenticatedOid;
    this.time = time;
  }

  /** Parses the value of object DF10: 06 OID, 80 seconds since the epoch (both optional). */
  public static AuthenticationInfo parse(byte[] value) {
    List<Tlv> elements = Tlv.parseAll(value);
    byte[] oid = Tlv.find(elements, 0x06);
    byte[] seconds = Tlv.find(elements, 0x80);
    return new AuthenticationInfo(oid == null ? null : new Oid(oid),
        seconds == null ? null : new Date(new BigInteger(1, seconds).longValue() * 1000));
  }

  public Oid lastAuthenticatedOid() {
    return lastAuthenticatedOid;
  }

  public Date time() {
    return time;
  }

  @Override
  public String toString() {
    return "AuthenticationInfo{oid=" + lastAuthenticatedOid + ", time=" + time + '}';
  }
}
