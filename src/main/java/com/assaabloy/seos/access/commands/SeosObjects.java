/*
 * Defines the objects read with GET DATA; each one pairs a tag with a reader that turns the value
 * bytes into a domain type. Last authentication info, endpoint parameters and metadata hand their
 * value to the domain class's parse. The Seos id and the key list are read inline, and dataObject
 * builds a reader for any tag.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.Tlv;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The objects the card answers to GET DATA. GDF: DF10..DF13; ADF: DF20 and free data objects.
 */
public final class SeosObjects {
  public static final int TAG_LAST_AUTHENTICATION_INFO = 0xDF10;
  public static final int TAG_ENDPOINT_PARAMETERS = 0xDF11;
  public static final int TAG_SEOS_ID = 0xDF12;
  public static final int TAG_KEY_LIST = 0xDF13;
  public static final int TAG_METADATA = 0xDF20;

  public static final SeosObject<AuthenticationInfo> LAST_AUTHENTICATION_INFO =
      new SeosObject<>(TAG_LAST_AUTHENTICATION_INFO, AuthenticationInfo::parse);

  public static final SeosObject<EndpointParameters> ENDPOINT_PARAMETERS =
      new SeosObject<>(TAG_ENDPOINT_PARAMETERS, EndpointParameters::parse);

  /** The endpoint's Seos id; null while the card is not personalised. */
  public static final SeosObject<String> SEOS_ID = new SeosObject<>(TAG_SEOS_ID,
      value -> value.length == 0 ? null : new String(value, StandardCharsets.UTF_8));

  /** The ADFs (keys) with their active flags: 30 { 06 OID, 01 01 00|FF } per key. */
  public static final SeosObject<List<Oid>> KEY_LIST = new SeosObject<>(TAG_KEY_LIST, value -> {
    // Each entry is a 30 constructed element whose children hold the OID and the active flag.
    List<Oid> oids = new ArrayList<>();
    for (Tlv entry : Tlv.parseAll(value)) {
      List<Tlv> fields = entry.children();
      byte[] active = Tlv.find(fields, 0x01);
      // The key counts as active only when the 01 element is present and its first byte is
      // non-zero: 01 01 FF is active, and 01 01 00 or a missing flag is inactive.
      oids.add(new Oid(Tlv.find(fields, 0x06), active != null && active[0] != 0));
    }
    return oids;
  });

  public static final SeosObject<Metadata> METADATA = new SeosObject<>(TAG_METADATA, Metadata::parse);

  private SeosObjects() {
  }

  public static SeosObject<DataObject> dataObject(final SeosTag tag) {
    // The result carries the tag it was asked for, together with the raw value.
    return new SeosObject<>(tag.tag(), value -> new DataObject(tag, value));
  }
}
