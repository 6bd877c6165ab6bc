package internal;

/** Key constant for {@link app.log.StringDecoder}. */
public final class KeyStream {

    private static final int KEY = 0x5a3c96cc;

    private KeyStream() {
    }

    public static int value() {
        return KEY;
    }
}
