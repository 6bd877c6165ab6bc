/*
 * Turns raw record values, as split from a key's log, into entries, and keeps each record that
 * does not decode byte for byte so callers can count or show it. parse walks the records in input
 * order. Each decoded record goes to the entries and each rejected one to the failures.
 * ParseResult then exposes both lists read-only.
 */
package auditlog;

import com.assaabloy.seos.access.util.SeosException;
import com.assaabloy.seos.access.util.Tlv;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Decodes audit records: 80 time (4 bytes, seconds since the epoch), 81 key reference (1 byte),
 * 82 event (1 byte, 01 = reader authenticated). A record that does not decode is a failure.
 */
public final class AuditLogParser {
  private AuditLogParser() {
  }

  public static ParseResult parse(List<byte[]> records) {
    List<Entry> entries = new ArrayList<>();
    List<byte[]> failures = new ArrayList<>();
    for (byte[] record : records) {
      try {
        List<Tlv> fields = Tlv.parseAll(record);
        byte[] time = Tlv.find(fields, 0x80);
        byte[] keyReference = Tlv.find(fields, 0x81);
        byte[] event = Tlv.find(fields, 0x82);
        // Each field must be present with its exact length. A missing field or a field of the
        // wrong length makes the record a failure instead of an exception.
        if (time == null || time.length != 4 || keyReference == null || keyReference.length != 1
            || event == null || event.length != 1) {
          failures.add(record);
        } else {
          // Time is read as unsigned big-endian seconds: 00 00 0E 10 is 3600, which gives
          // 3,600,000 ms. The key reference and the event are read as 0..255.
          entries.add(new Entry(new Date(new BigInteger(1, time).longValue() * 1000), keyReference[0] & 0xFF,
              event[0] & 0xFF));
        }
      } catch (SeosException e) {
        failures.add(record);
      }
    }
    return new ParseResult(entries, failures);
  }

  public static final class ParseResult {
    private final List<Entry> entries;
    private final List<byte[]> failures;

    ParseResult(List<Entry> entries, List<byte[]> failures) {
      // These are unmodifiable views of the lists that parse built, and parse does not touch those
      // lists afterwards.
      this.entries = Collections.unmodifiableList(entries);
      this.failures = Collections.unmodifiableList(failures);
    }

    public List<Entry> getEntries() {
      return entries;
    }

    public List<byte[]> getFailures() {
      return failures;
    }
  }

  public static final class Entry {
    public static final int EVENT_READER_AUTHENTICATED = 0x01;

    private final Date time;
    private final int keyReference;
    private final int event;

    Entry(Date time, int keyReference, int event) {
      this.time = time;
      this.keyReference = keyReference;
      this.event = event;
    }

    public Date getTime() {
      return time;
    }

    public int getKeyReference() {
      return keyReference;
    }

    public int getEvent() {
      return event;
    }
  }
}
