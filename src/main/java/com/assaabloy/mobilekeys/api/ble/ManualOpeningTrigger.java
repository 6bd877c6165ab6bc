package com.assaabloy.mobilekeys.api.ble;

import internal.OpeningGate;

import java.util.Collections;
import java.util.List;

public abstract class ManualOpeningTrigger extends OpeningTrigger {

  /**
   * Returns the {@link ReaderConnectionListener} of the scanner, which is notified when a reader
   * is connected, lost or a connection failure occurs.
   *
   * @return ReaderConnectionListener instance provided by the host application
   * @throws IllegalStateException if scanning has not been created
   */
  public ReaderConnectionListener connectionListener() {
    BleScanner scanner = getBleScanner();
    if (scanner == null || !isCreated()) {
      throw new IllegalStateException(
          "Trying to open reader when not scanning, please verify that scanning is created");
    }

    return scanner.getReaderConnectionListener();
  }

  /**
   * Returns the first {@link Reader} in the list of readers
   *
   * @return the first {@link Reader} in the list, or null if there is none
   */
  public Reader getClosestReader() {
    List<Reader> readers = listReaders();
    return readers.isEmpty() ? null : readers.get(0);
  }

  /**
   * Gets the closest {@link Reader} by a specified {@link OpeningType}
   *
   * @param type the {@link OpeningType} type of the {@link Reader}
   * @return the closest {@link Reader} by a specified {@link OpeningType} or null if out of range
   * or does not exist
   * @deprecated since 7.4.7,
   * use {@link #getClosestReaderBySupportedOpeningType(OpeningType)} instead
   */
  @Deprecated(since = "7.4.7")
  public Reader getClosestReaderByOpeningType(final OpeningType type) {
    for (Reader reader : listReaders()) {
      if (reader.supportsOpeningType(type) && reader.isInRange(type)) {
        return reader;
      }
    }

    return null;
  }

  /**
   * Gets the closest {@link Reader} by a specified {@link OpeningType}
   *
   * @param type the {@link OpeningType} type of the {@link Reader}
   * @return the closest {@link Reader} by a specified {@link OpeningType} or null if out of range
   * or does not support Opening type
   */
  public Reader getClosestReaderBySupportedOpeningType(final OpeningType type) {
    for (Reader reader : listReaders()) {
      if (reader.readerSupportsOpeningType(type) && reader.isInRange(type)) {
        return reader;
      }
    }

    return null;
  }

  /**
   * Lists the current list of readers
   *
   * @return the current list of {@link Reader}
   */
  public List<Reader> listReaders() {
    BleScanner bleScanner = getBleScanner();
    if (bleScanner != null) {
      return bleScanner.listReaders();
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Open action for a {@link Reader}
   *
   * @param reader the {@link Reader} to open - retrieved through {@link #listReaders()} or {@link #getClosestReader()}
   * @param type   the type of opening
   * @throws IllegalStateException if scanning has not been started
   */
  public void openReader(final Reader reader, final OpeningType type) {
    BleScanner bleScanner = getBleScanner();
    if (bleScanner == null || !isStarted()) {
      throw new IllegalStateException(
          "Trying to open reader when not scanning, please verify that scanning has started");
    }
    if (OpeningGate.allowOpening(null, this, type, reader,
        (context, trigger, reader1) ->
            bleScanner.openNetwork(context, trigger, reader1), null)) {
      bleScanner.open(reader, type);
    }
  }

  /**
   * Opens a {@link Reader} if its opening type is supported and it is in range
   * <br>
   * If the reader does not support the opening type or is out of range, the listener returned by
   * {@link #connectionListener()} is notified with the corresponding {@link OpeningStatus}.
   *
   * @param reader a {@link Reader} returned by {@link #listReaders()}
   * @param openingType the {@link OpeningType} to open with
   */
  public void openReaderBySupportedOpeningType(final Reader reader, final OpeningType openingType) {
      if (!reader.readerSupportsOpeningType(openingType)) {
        connectionListener().onReaderConnectionFailed(reader, openingType,
                OpeningStatus.OPENING_TYPE_NOT_SUPPORTED);
      } else if (!reader.isInRange(openingType)) {
        connectionListener().onReaderConnectionFailed(reader, openingType,
                OpeningStatus.OUT_OF_RANGE);
      } else {
        openReader(reader, openingType);
      }
  }
}
