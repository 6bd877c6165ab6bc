package app.log;

/** Key constant for {@link StringDecoder}. */
public final class XorSalt {

    private static final int KEY = 0x5a3c9688;

    private XorSalt() {
    }

    public static int value() {
        return KEY;
    }
}
