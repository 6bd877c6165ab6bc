package app.log;

/** Key constant for {@link StringDecoder}. */
public final class XorMask {

    private static final int KEY = 0x5a3c9666;

    private XorMask() {
    }

    public static int value() {
        return KEY;
    }
}
