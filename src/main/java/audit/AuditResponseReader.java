package audit;

import com.assaabloy.seos.access.util.Tlv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits the audit log (value of data object C6 of a key) into its records: one E1 element per
 * record. No data (no log yet) gives no records.
 */
public final class AuditResponseReader {
  public static final int RECORD_TAG = 0xE1;

  private AuditResponseReader() {
  }

  public static List<byte[]> read(byte[] data) {
    if (data == null || data.length == 0) {
      return Collections.emptyList();
    }
    List<byte[]> records = new ArrayList<>();
    for (Tlv element : Tlv.parseAll(data)) {
      if (element.tag() == RECORD_TAG) {
        records.add(element.value());
      }
    }
    return records;
  }
}
