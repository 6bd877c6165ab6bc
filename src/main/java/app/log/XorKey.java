package app.log;

/** Key constant for {@link StringDecoder}. */
public final class XorKey {

    private static final int KEY = 0x5a3c9655;

    private XorKey() {
    }

    public static int value() {
        return KEY;
    }
}
