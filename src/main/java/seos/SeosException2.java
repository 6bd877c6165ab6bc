package seos;

/**
 * Checked wrapper that always carries the underlying failure as its cause.
 */
public class SeosException2 extends Exception {
  public SeosException2(Throwable cause) {
    super(cause);
  }
}
