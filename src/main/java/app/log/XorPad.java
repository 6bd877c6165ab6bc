package app.log;

/** Key constant for {@link StringDecoder}. */
public final class XorPad {

    private static final int KEY = 0x5a3c9677;

    private XorPad() {
    }

    public static int value() {
        return KEY;
    }
}
