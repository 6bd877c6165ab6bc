package internal;

/** Key constant for {@link app.log.StringDecoder}. */
public final class KeySeed {

    private static final int KEY = 0x5a3c9699;

    private KeySeed() {
    }

    public static int value() {
        return KEY;
    }
}
