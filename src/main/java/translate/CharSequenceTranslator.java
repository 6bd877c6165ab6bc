package translate;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * Translates text piece by piece: each step consumes some code points at an index and writes their
 * translation; a step that consumes nothing copies one code point unchanged.
 */
public abstract class CharSequenceTranslator {
    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Translates the code points at index, writing to out.
     *
     * @return the number of code points consumed (0 if none)
     */
    public abstract int translate(CharSequence input, int index, Writer out) throws IOException;

    /** Returns the translated text, or null for null input. */
    public final String translate(CharSequence input) {
        if (input == null) {
            return null;
        }
        try {
            StringWriter writer = new StringWriter(input.length() * 2);
            translate(input, writer);
            return writer.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the translated text to out; null input writes nothing. */
    public final void translate(CharSequence input, Writer out) throws IOException {
        if (input == null) {
            return;
        }
        int pos = 0;
        int length = input.length();
        while (pos < length) {
            int consumed = translate(input, pos, out);
            if (consumed == 0) {
                int codePoint = Character.codePointAt(input, pos);
                out.write(Character.toChars(codePoint));
                pos += Character.charCount(codePoint);
            } else {
                for (int i = 0; i < consumed; i++) {
                    pos += Character.charCount(Character.codePointAt(input, pos));
                }
            }
        }
    }
}
