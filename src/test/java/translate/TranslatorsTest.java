/*
 * Exercises the text translators: octal and Unicode unescaping, Unicode escaping within a range,
 * dropping unpaired surrogates, and a single-pass translator that accepts only a start at index 0.
 */
package translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.Writer;
import org.junit.Test;

public class TranslatorsTest {

    @Test
    public void octalEscapesAreUnescapedUpToThreeDigitsBelow400() {
        // \101 gives A and \41 gives !; in \477 the leading 4 allows only two digits, so \47 gives
        // the apostrophe and 7 stays literal; a trailing lone backslash is kept.
        assertEquals("A!'7\\", new OctalUnescaper().translate("\\101\\41\\477\\"));
    }

    @Test
    public void unicodeEscapesAreUnescapedWithRepeatedUAndPlus() {
        UnicodeUnescaper unescaper = new UnicodeUnescaper();
        // Repeated u's and a plus sign after the backslash are accepted, and two escaped
        // surrogates join into one emoji; fewer than four digits, or a digit that is not hex,
        // throws.
        assertEquals("A\u00e9 \ud83d\ude00", unescaper.translate("\\u0041\\uu+00e9 \\uD83D\\uDE00"));
        assertThrows(IllegalArgumentException.class, () -> unescaper.translate("\\u12"));
        assertThrows(IllegalArgumentException.class, () -> unescaper.translate("\\u12G4"));
    }

    @Test
    public void unicodeEscaperEscapesOnlyItsRangeAndSupplementaryCodePoints() {
        // With the range starting at 0x7f, a passes through unchanged, é is escaped as four
        // uppercase hex digits, and a code point above 0xFFFF goes to escapeSupplementary.
        UnicodeEscaper escaper = new UnicodeEscaper(0x7f, Integer.MAX_VALUE, true) {
            @Override
            protected String escapeSupplementary(int codePoint) {
                return "\\u{" + Integer.toHexString(codePoint) + "}";
            }
        };
        assertEquals("a\\u00E9\\u{1f600}", escaper.translate("a\u00e9\ud83d\ude00"));
    }

    @Test
    public void surrogateRangeDropsUnpairedSurrogatesAndKeepsPairs() {
        // A lone high surrogate and a lone low surrogate are both dropped, while a valid pair is
        // kept.
        assertEquals("ab\ud83d\ude00", new SurrogateRangeTranslator().translate("a\ud800b\udfff\ud83d\ude00"));
    }

    @Test
    public void singlePassTranslatesTheWholeInputFromIndexZeroOnly() throws Exception {
        SinglePassTranslator upper = new SinglePassTranslator() {
            @Override
            void translateCore(CharSequence input, Writer out) throws java.io.IOException {
                out.write(input.toString().toUpperCase());
            }
        };
        assertEquals("ABC", upper.translate("abc"));
        // Translating from index 1 is refused, since this translator handles only the whole input
        // at once.
        assertThrows(IllegalArgumentException.class, () -> upper.translate("abc", 1, new java.io.StringWriter()));
    }
}
