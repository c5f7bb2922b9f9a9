/*
 * Drives BoundedCache through getOrCompute and checks stats: a value is computed once and then
 * reused, the least recently used entry is evicted, entries expire after their lifetime, and null
 * results are returned but not stored.
 */
package dev.pelrania.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

final class BoundedCacheTest {
    @Test
    void computesOnceThenReuses() {
        BoundedCache<String, Integer> cache = new BoundedCache<>(4);
        AtomicInteger calls = new AtomicInteger();
        assertEquals(1, cache.getOrCompute("k", k -> calls.incrementAndGet()));
        assertEquals(1, cache.getOrCompute("k", k -> calls.incrementAndGet()));
        // calls stays at 1, so the second lookup reused the stored value without calling the
        // function.
        assertEquals(new BoundedCache.Stats(1, 1, 0, 1), cache.stats());
    }

    @Test
    void evictsTheLeastRecentlyUsedEntry() {
        BoundedCache<Integer, Integer> cache = new BoundedCache<>(2);
        cache.getOrCompute(1, k -> k);
        cache.getOrCompute(2, k -> k);
        // Reading 1 again makes 2 the least recently used, so inserting 3 evicts 2.
        cache.getOrCompute(1, k -> k);
        cache.getOrCompute(3, k -> k);
        assertEquals(1, cache.getOrCompute(1, k -> -1));
        // 2 is recomputed as -2, and storing it evicts a second entry, which gives evictions() of
        // 2.
        assertEquals(-2, cache.getOrCompute(2, k -> -2));
        assertEquals(2, cache.stats().evictions());
    }

    @Test
    void entryExpiresAfterItsLifetime() throws InterruptedException {
        BoundedCache<String, String> cache = new BoundedCache<>(2, Duration.ofMillis(1));
        cache.getOrCompute("k", k -> "old");
        // 100 ms is far past the 1 ms lifetime, so timing jitter cannot keep the entry alive, and
        // both lookups count as misses.
        Thread.sleep(100);
        assertEquals("new", cache.getOrCompute("k", k -> "new"));
        assertEquals(2, cache.stats().misses());
    }

    @Test
    void nullIsReturnedButNotCachedAndEntriesCanBeDropped() {
        BoundedCache<String, String> cache = new BoundedCache<>(2);
        assertNull(cache.getOrCompute("k", k -> null));
        // size() stays 0, so a null result is not stored.
        assertEquals(0, cache.size());
        cache.getOrCompute("a", k -> "1");
        cache.invalidate("a");
        assertEquals("again", cache.getOrCompute("a", k -> "again"));
        cache.clear();
        assertEquals(0, cache.size());
    }
}
