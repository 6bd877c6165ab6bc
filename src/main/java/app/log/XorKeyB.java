/*
 * Holds one fixed int constant, which key() and value() both return unchanged.
 */
package app.log;

/** Key constant for {@link StringDecoder}. */
public final class XorKeyB {

    private static final int KEY = 0x5a3c9622;

    private XorKeyB() {
    }

    public static int key() {
        return KEY;
    }

    public static int value() {
        return KEY;
    }
}
