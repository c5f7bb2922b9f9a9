/*
 * Checks WorkBudgetQueue: it runs tasks in submission order within a time budget, logs a failing
 * task and goes on, stops once the budget is spent, and keeps unrun tasks pending until clear.
 */
package dev.pelrania.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.pelrania.RecordedLog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

final class WorkBudgetQueueTest {
    @Test
    void drainsInOrderWithinBudget() {
        WorkBudgetQueue queue = new WorkBudgetQueue();
        List<Integer> ran = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int n = i;
            queue.submit(() -> ran.add(n));
        }
        assertEquals(3, queue.pending());
        // drain returns how many tasks it ran; a second drain on an empty queue returns 0, and a
        // zero budget is rejected with IllegalArgumentException.
        assertEquals(3, queue.drain(Duration.ofMinutes(1)));
        assertEquals(List.of(0, 1, 2), ran);
        assertEquals(0, queue.drain(Duration.ofMinutes(1)));
        assertThrows(IllegalArgumentException.class, () -> queue.drain(Duration.ZERO));
    }

    @Test
    void failingTaskIsLoggedAndTheDrainGoesOn() {
        WorkBudgetQueue queue = new WorkBudgetQueue();
        List<String> ran = new ArrayList<>();
        queue.submit(() -> { throw new IllegalStateException("boom"); });
        queue.submit(() -> ran.add("after"));
        // The logger name must match the queue's logger; the failed task still counts, so the
        // drain reports 2.
        try (RecordedLog log = new RecordedLog("PelraNia/WorkBudgetQueue")) {
            assertEquals(2, queue.drain(Duration.ofMinutes(1)));
            assertEquals("Queued utility task failed", log.records.get(0).getMessage());
        }
        assertEquals(List.of("after"), ran);
    }

    @Test
    void slowTaskEndsTheDrainPastItsBudget() {
        WorkBudgetQueue queue = new WorkBudgetQueue();
        // The 200 ms sleep is far past the 20 ms budget, yet the task runs to the end and counts
        // as 1, while the empty task is left pending; an interrupt is restored, not swallowed.
        queue.submit(() -> {
            try { Thread.sleep(200); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        });
        queue.submit(() -> {});
        assertEquals(1, queue.drain(Duration.ofMillis(20)));
        assertEquals(1, queue.pending());
        // clear drops the pending task without running it.
        queue.clear();
        assertEquals(0, queue.pending());
    }
}
