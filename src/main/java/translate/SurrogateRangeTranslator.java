/*
 * Claims code points from 0xD800 to 0xDFFF as translated while writing nothing for them.
 */
package translate;

import java.io.Writer;

public class SurrogateRangeTranslator extends CodePointTranslator {

    @Override
    public boolean translateCodePoint(int codePoint, Writer out) {
        return codePoint >= 0xD800 && codePoint <= 0xDFFF;
    }
}
