/*
 * Turns a backslash followed by one to three octal digits into the character with that value. It
 * returns how many input chars it consumed, or 0 when there is no escape at index.
 */
package translate;

import java.io.IOException;
import java.io.Writer;

public class OctalUnescaper extends CharSequenceTranslator {
    private boolean isOctalDigit(char ch) {
        return ch >= '0' && ch <= '7';
    }

    private boolean isZeroToThree(char ch) {
        return ch >= '0' && ch <= '3';
    }

    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        int remaining = input.length() - index - 1;
        StringBuilder builder = new StringBuilder();

        if (input.charAt(index) == '\\' && remaining > 0 && isOctalDigit(input.charAt(index + 1))) {
            int next = index + 1;
            int next2 = index + 2;
            int next3 = index + 3;

            // find up to 3 chars
            builder.append(input.charAt(next));

            if (remaining > 1 && isOctalDigit(input.charAt(next2))) {
                builder.append(input.charAt(next2));
                // A third digit is taken only when the first is 0 to 3, which caps the value at
                // octal 377 (255). For example, \400 reads just 40, writes 32 and consumes three
                // chars, leaving the 0.
                if (remaining > 2 && isZeroToThree(input.charAt(next)) && isOctalDigit(input.charAt(next3))) {
                    builder.append(input.charAt(next3));
                }
            }

            // convert octal representation to base 10
            out.write(Integer.parseInt(builder.toString(), 8));

            // tell translator we consumed length of unescaped code point plus prefix slash
            return builder.length() + 1;
        }
        return 0;
    }
}
