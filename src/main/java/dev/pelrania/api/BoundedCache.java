/*
 * Memoizes computed values per key in an access-ordered map capped at a fixed size, optionally
 * dropping entries once a fixed lifetime since creation has passed. getOrCompute is the single
 * path that looks up, expires, computes, stores and evicts, and it updates the hit, miss and
 * eviction counters that stats reports. Every public method synchronizes on the instance, so the
 * factory runs while the lock is held.
 */
package dev.pelrania.api;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.function.Function;

public final class BoundedCache<K, V> {
    private final int maximumEntries;
    private final long lifetimeNanos;
    private final LinkedHashMap<K, Entry<V>> entries;
    private long hits;
    private long misses;
    private long evictions;

    public BoundedCache(int maximumEntries) {
        this(maximumEntries, Duration.ZERO);
    }

    public BoundedCache(int maximumEntries, Duration lifetime) {
        if (maximumEntries < 1) throw new IllegalArgumentException("maximumEntries must be positive");
        Objects.requireNonNull(lifetime, "lifetime");
        if (lifetime.isNegative()) throw new IllegalArgumentException("lifetime cannot be negative");
        this.maximumEntries = maximumEntries;
        // A zero lifetime means entries never expire; getOrCompute tests for exactly 0 to skip the
        // age check.
        this.lifetimeNanos = lifetime.isZero() ? 0 : lifetime.toNanos();
        // Access order (third argument) moves each looked-up key to the end, so the iterator's
        // first key is the least recently used.
        this.entries = new LinkedHashMap<>(16, 0.75F, true);
    }

    public synchronized V getOrCompute(K key, Function<? super K, ? extends V> factory) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(factory, "factory");
        Entry<V> current = entries.get(key);
        // Ages compare as a nanoTime difference, e.g. lifetime 5 s and entry created 6 s ago: 6e9
        // < 5e9 fails, so the entry is removed and recomputed as a miss.
        if (current != null && (lifetimeNanos == 0 || System.nanoTime() - current.createdAtNanos < lifetimeNanos)) {
            hits++;
            return current.value;
        }
        if (current != null) entries.remove(key);
        misses++;
        V value = factory.apply(key);
        // Null results are returned but never stored, so the same key is recomputed next time.
        if (value != null) {
            entries.put(key, new Entry<>(value, System.nanoTime()));
            // One insert can exceed the cap by at most one, so removing the single eldest key
            // restores the limit.
            if (entries.size() > maximumEntries) {
                K eldest = entries.keySet().iterator().next();
                entries.remove(eldest);
                evictions++;
            }
        }
        return value;
    }

    public synchronized void invalidate(K key) { entries.remove(key); }
    public synchronized void clear() { entries.clear(); }
    public synchronized int size() { return entries.size(); }
    public synchronized Stats stats() { return new Stats(hits, misses, evictions, entries.size()); }

    public record Stats(long hits, long misses, long evictions, int entries) {}
    private record Entry<V>(V value, long createdAtNanos) {}
}
