package translate;

import java.io.IOException;
import java.io.Writer;

/**
 * Translates the whole input in one call instead of working from an index.
 */
abstract class SinglePassTranslator extends CharSequenceTranslator {
    private String className() {
        Class<?> cls = getClass();
        // Anonymous classes have no simple name, so the message uses the binary name for them.
        return cls.isAnonymousClass() ? cls.getName() : cls.getSimpleName();
    }

    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        // Only index 0 is accepted. Any other index throws rather than translating just a suffix.
        if (index != 0) {
            throw new IllegalArgumentException(className() + ".translate(final CharSequence input, final int index, final Writer out) can not handle a non-zero index.");
        }
        translateCore(input, out);
        // We assume the whole input is processed:
        return Character.codePointCount(input, index, input.length());
    }

    /**
     * The actual translation implementation.
     *
     * @param input the input CharSequence
     * @param out the Writer to output to
     * @throws IOException if the Writer produces an IOException
     */
    abstract void translateCore(CharSequence input, Writer out) throws IOException;
}
