/*
 * Hands out objects from a lock-free queue, calling the factory when the queue is empty, and takes
 * them back after running the reset action. An atomic counter tracks stored objects so release can
 * enforce the cap without locking the queue, and borrow decrements it after each successful poll.
 * Objects released while the counter is at the cap are reset and then dropped.
 */
package dev.pelrania.api;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A bounded pool of reusable objects. Released objects are reset before they are stored;
 * objects beyond the limit are dropped.
 */
public final class ReusablePool<T> {
    private final Supplier<T> factory;
    private final Consumer<T> reset;
    private final int maximumStored;
    private final ConcurrentLinkedQueue<T> pool = new ConcurrentLinkedQueue<>();
    private final AtomicInteger stored = new AtomicInteger();

    public ReusablePool(int maximumStored, Supplier<T> factory, Consumer<T> reset) {
        if (maximumStored < 0) throw new IllegalArgumentException("maximumStored cannot be negative");
        this.maximumStored = maximumStored;
        this.factory = Objects.requireNonNull(factory, "factory");
        this.reset = Objects.requireNonNull(reset, "reset");
    }

    public T borrow() {
        T reused = pool.poll();
        if (reused != null) { stored.decrementAndGet(); return reused; }
        return Objects.requireNonNull(factory.get(), "factory returned null");
    }

    public void release(T object) {
        Objects.requireNonNull(object, "object");
        reset.accept(object);
        // With a cap of zero nothing is ever kept, yet reset still runs on every released object.
        if (maximumStored == 0) return;
        while (true) {
            int visible = stored.get();
            if (visible >= maximumStored) return;
            // Reserving a slot before offering keeps the count from passing the cap under
            // concurrent releases; e.g. with a cap of 2 and a count of 2, release returns without
            // storing.
            if (stored.compareAndSet(visible, visible + 1)) {
                pool.offer(object);
                return;
            }
        }
    }

    /**
     * The count is bumped before offer, so it may briefly include an object not yet in the queue.
     */
    public int available() { return Math.max(0, stored.get()); }
}
