/*
 * Checked exception that only wraps the cause of a failed Seos transaction.
 */
package seos;

public class SeosTransactionException extends Exception {
  public SeosTransactionException(Throwable cause) {
    super(cause);
  }
}
