package app.log;

/**
 * Entry point for the SDK's hidden strings. It decodes nothing: every form returns the encoded
 * argument unchanged.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String encoded, char first, char second) {
        return encoded;
    }

    public static String decode(String encoded, char first, char second, char third) {
        return encoded;
    }

    public static String decodePair(String encoded, char first, char second) {
        return encoded;
    }

    public static String decodeTriple(String encoded, char first, char second, char third) {
        return encoded;
    }

    public static String decodeWithTwoKeys(String encoded, char first, char second) {
        return encoded;
    }

    public static String decodeWithThreeKeys(String encoded, char first, char second, char third) {
        return encoded;
    }
}
