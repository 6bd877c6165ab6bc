/*
 * Holds one fixed int constant, which key() and value() both return unchanged.
 */
package app.log;

/** Key constant for {@link StringDecoder}. */
public final class XorKeyA {

    private static final int KEY = 0x5a3c9611;

    private XorKeyA() {
    }

    public static int key() {
        return KEY;
    }

    public static int value() {
        return KEY;
    }
}
