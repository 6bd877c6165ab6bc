/*
 * Splits a response into its data and status word, or rebuilds data || SW1 SW2, copying the data
 * in and out. The status checks rely on StatusWord equality, so any 61xx word counts as more data.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.util.SeosException;

import org.apache.commons.codec.binary.Hex;

import java.util.Arrays;

/**
 * Response APDU: data followed by the status word. 9000 is valid, 61xx asks for GET RESPONSE and
 * every other word is an error.
 */
public class ApduResult {
  private final byte[] data;
  private final StatusWord status;

  public ApduResult(byte[] data, StatusWord status) {
    // Null data is stored as empty, so hasData is false and toBytes yields only the two status
    // bytes.
    this.data = data == null ? new byte[0] : data.clone();
    this.status = status;
  }

  public ApduResult(StatusWord status) {
    this(null, status);
  }

  /** Parses data || SW1 SW2. */
  public ApduResult(byte[] response) {
    if (response == null || response.length < 2) {
      throw new SeosException("Response shorter than a status word");
    }
    // For example, 6F 10 90 00 gives data 6F10 and status 9000; a response of exactly two bytes
    // gives empty data.
    this.data = Arrays.copyOf(response, response.length - 2);
    this.status = StatusWord.of(response[response.length - 2], response[response.length - 1]);
  }

  public boolean isMoreDataStatus() {
    return status.equals(StatusWord.BYTES_REMAINING);
  }

  public boolean isValidStatus() {
    return status.equals(StatusWord.NO_ERROR);
  }

  public boolean isErrorStatus() {
    // Any word other than 9000 and 61xx is an error, including 6Cxx.
    return !isValidStatus() && !isMoreDataStatus();
  }

  public boolean hasData() {
    return data.length > 0;
  }

  public byte[] data() {
    return data.clone();
  }

  public StatusWord status() {
    return status;
  }

  public byte[] toBytes() {
    byte[] out = Arrays.copyOf(data, data.length + 2);
    out[data.length] = (byte) status.sw1();
    out[data.length + 1] = (byte) status.sw2();
    return out;
  }

  public String toHexString() {
    return Hex.encodeHexString(toBytes(), false);
  }

  @Override
  public String toString() {
    return toHexString();
  }
}
