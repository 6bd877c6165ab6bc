/*
 * Counts each byte written: "héllo" is 6 bytes in UTF-8 because é takes two, plus 3 from the slice
 * at offset 2 and 1 from the single write, gives 10. An offset and length whose sum overflows int
 * must still be rejected with IndexOutOfBoundsException.
 */
package io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.PrintStream;
import org.junit.Test;

public class CountingOutputStreamTest {

    @Test
    public void countsEveryByteWrittenThroughItAndRejectsBadRanges() throws Exception {
        CountingOutputStream counter = new CountingOutputStream();
        PrintStream out = new PrintStream(counter, true, "UTF-8");
        out.print("h\u00e9llo");
        counter.write(new byte[10], 2, 3);
        counter.write(7);
        assertEquals(10, counter.getCount());
        assertThrows(IndexOutOfBoundsException.class, () -> counter.write(new byte[4], 3, Integer.MAX_VALUE));
    }
}
