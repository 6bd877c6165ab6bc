package translate;

import java.io.IOException;
import java.io.Writer;

public abstract class UnicodeEscaper extends CodePointTranslator {

    private final int above;
    private final int below;
    private final boolean between;

    /**
     * When between is true, only code points in [below, above] are escaped; when false, only those
     * outside it. Both bounds are inclusive.
     */
    protected UnicodeEscaper(final int below, final int above, final boolean between) {
        this.above = above;
        this.below = below;
        this.between = between;
    }

    @Override
    public boolean translateCodePoint(int codePoint, Writer out) throws IOException {
        if (between) {
            if (codePoint < below || codePoint > above) {
                return false;
            }
        } else if (codePoint >= below && codePoint <= above) {
            return false;
        }

        if (codePoint > 0xffff) {
            out.write(escapeSupplementary(codePoint));
        } else {
            out.write("\\u");
            out.write(HEX_DIGITS[(codePoint >> 12) & 15]);
            out.write(HEX_DIGITS[(codePoint >> 8) & 15]);
            out.write(HEX_DIGITS[(codePoint >> 4) & 15]);
            out.write(HEX_DIGITS[(codePoint) & 15]);
        }
        return true;
    }

    protected abstract String escapeSupplementary(int codePoint);
}
