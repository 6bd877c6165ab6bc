package translate;

import java.io.IOException;
import java.io.Writer;

/**
 * Translates one code point at a time.
 */
public abstract class CodePointTranslator extends CharSequenceTranslator {

    @Override
    public final int translate(CharSequence input, int index, Writer out) throws IOException {
        return translateCodePoint(Character.codePointAt(input, index), out) ? 1 : 0;
    }

    /**
     * Writes the translation of codePoint to out.
     *
     * @return true if codePoint was translated, false to copy it unchanged
     */
    public abstract boolean translateCodePoint(int codePoint, Writer out) throws IOException;
}
