/*
 * Checks that DoubleCheck.wrap builds a value once and caches it: the supplier returns an object
 * only on its first call and null after that, so a second get that returns the same object shows
 * the cache was used and the supplier ran once. Wrapping an already wrapped provider returns it
 * unchanged, a null provider is refused, and resolve throws when given two different instances.
 */
package di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.concurrent.atomic.AtomicInteger;
import javax.inject.Provider;
import org.junit.Test;

public class DoubleCheckTest {

    @Test
    public void wrappedProviderIsBuiltOnceAndNotWrappedTwice() {
        AtomicInteger builds = new AtomicInteger();
        Provider<Object> provider = DoubleCheck.wrap(() -> builds.incrementAndGet() == 1 ? new Object() : null);

        Object first = provider.get();
        assertSame(first, provider.get());
        assertEquals(1, builds.get());
        assertSame(provider, DoubleCheck.wrap(provider));
        assertThrows(NullPointerException.class, () -> DoubleCheck.wrap(null));
        assertThrows(IllegalStateException.class, () -> DoubleCheck.resolve(first, new Object()));
    }
}
