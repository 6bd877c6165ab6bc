package internal;

/** Key constant for {@link app.log.StringDecoder}. */
public final class KeyTable {

    private static final int KEY = 0x5a3c96aa;

    private KeyTable() {
    }

    public static int value() {
        return KEY;
    }
}
