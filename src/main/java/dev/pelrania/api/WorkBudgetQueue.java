package dev.pelrania.api;

import java.time.Duration;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Runs queued tasks with an explicit time slice so callers control their own latency budget. */
public final class WorkBudgetQueue {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public void submit(Runnable task) {
        tasks.add(Objects.requireNonNull(task, "task"));
    }

    /** Runs until the budget is used up or the queue empties, then returns the number of tasks run. */
    public int drain(Duration budget) {
        Objects.requireNonNull(budget, "budget");
        if (budget.isZero() || budget.isNegative()) {
            throw new IllegalArgumentException("budget must be positive");
        }
        long start = System.nanoTime();
        int completed = 0;
        Runnable task;
        // Time is checked only between tasks, so one slow task can run past the budget. An empty
        // queue returns 0.
        while (System.nanoTime() - start < budget.toNanos() && (task = tasks.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException caught) {
                LOGGER.log(System.Logger.Level.ERROR, "Queued utility task failed", caught);
            }
            completed++;
        }
        return completed;
    }

    /**
     * The queue's size() walks the whole queue and may be stale while other threads submit or
     * drain.
     */
    public int pending() { return tasks.size(); }
    public void clear() { tasks.clear(); }

    private static final System.Logger LOGGER = System.getLogger("PelraNia/WorkBudgetQueue");
}
