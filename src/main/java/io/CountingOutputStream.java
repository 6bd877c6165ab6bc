package io;

import java.io.OutputStream;

/**
 * An {@link java.io.OutputStream} that does nothing except count the number of bytes "written" to
 * it.
 */
final class CountingOutputStream extends OutputStream {
  private long count = 0;

  /** Returns the number of bytes written. */
  long getCount() {
    return count;
  }

  @Override
  public void write(int b) {
    count++;
  }

  @Override
  public void write(byte[] b) {
    count += b.length;
  }

  @Override
  public void write(byte[] b, int off, int len) {
    // The last check catches int overflow of off + len, so a bad range throws instead of being
    // counted.
    if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
      throw new IndexOutOfBoundsException();
    }
    count += len;
  }
}
