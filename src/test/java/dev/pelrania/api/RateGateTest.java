/*
 * Checks that RateGate lets the first shouldRun through, refuses further calls until its interval
 * has passed, and opens again after reset.
 */
package dev.pelrania.api;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import org.junit.jupiter.api.Test;

final class RateGateTest {
    @Test
    void runsOncePerIntervalUntilReset() {
        RateGate gate = new RateGate(Duration.ofHours(1));
        assertTrue(gate.shouldRun());
        assertFalse(gate.shouldRun());
        gate.reset();
        assertTrue(gate.shouldRun());
    }

    @Test
    void runsAgainOnceTheIntervalHasPassed() throws InterruptedException {
        RateGate gate = new RateGate(Duration.ofMillis(1));
        assertTrue(gate.shouldRun());
        // The 100 ms sleep is well past the 1 ms interval, so the second call falls after it.
        Thread.sleep(100);
        assertTrue(gate.shouldRun());
    }
}
