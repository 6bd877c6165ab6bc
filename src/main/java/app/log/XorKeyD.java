/*
 * Holds one fixed int constant, which key() and value() both return unchanged.
 */
package app.log;

/** Key constant for {@link StringDecoder}. */
public final class XorKeyD {

    private static final int KEY = 0x5a3c9644;

    private XorKeyD() {
    }

    public static int key() {
        return KEY;
    }

    public static int value() {
        return KEY;
    }
}
