/*
 * Lets an action through at most once per fixed interval, keeping the last permitted nanoTime in
 * an atomic value that concurrent callers update with compare-and-set.
 */
package dev.pelrania.api;

import java.time.Duration;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public final class RateGate {
    private final long intervalNanos;
    /**
     * Long.MIN_VALUE marks that nothing has been allowed yet, so the first call passes.
     */
    private final AtomicLong lastAllowedNanos = new AtomicLong(Long.MIN_VALUE);

    public RateGate(Duration interval) {
        Objects.requireNonNull(interval, "interval");
        if (interval.isZero() || interval.isNegative()) {
            throw new IllegalArgumentException("interval must be positive");
        }
        this.intervalNanos = interval.toNanos();
    }

    /** Returns {@code true} at most once per interval; safe for concurrent callers. */
    public boolean shouldRun() {
        long now = System.nanoTime();
        while (true) {
            long previous = lastAllowedNanos.get();
            if (previous != Long.MIN_VALUE && now - previous < intervalNanos) return false;
            // A failed swap means another caller changed the stamp; the loop rereads it and
            // returns false if it now falls within the interval.
            if (lastAllowedNanos.compareAndSet(previous, now)) return true;
        }
    }

    public void reset() { lastAllowedNanos.set(Long.MIN_VALUE); }
}
