package internal;

/** Key constant for {@link app.log.StringDecoder}. */
public final class KeyOffset {

    private static final int KEY = 0x5a3c96bb;

    private KeyOffset() {
    }

    public static int value() {
        return KEY;
    }
}
