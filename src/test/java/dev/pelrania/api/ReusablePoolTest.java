/*
 * Checks ReusablePool with StringBuilders: a released object is reset and borrowed again, the pool
 * stores at most maximumStored objects, and borrow rejects a null from the factory.
 */
package dev.pelrania.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

final class ReusablePoolTest {
    /**
     * The reset function empties the builder, so a test can see that a reset happened when
     * toString() returns "".
     */
    private static ReusablePool<StringBuilder> pool(int maximumStored) {
        return new ReusablePool<>(maximumStored, StringBuilder::new, sb -> sb.setLength(0));
    }

    @Test
    void releasedObjectIsResetAndBorrowedAgain() {
        ReusablePool<StringBuilder> pool = pool(2);
        StringBuilder first = pool.borrow().append("x");
        pool.release(first);
        assertEquals(1, pool.available());
        assertSame(first, pool.borrow());
        assertEquals("", first.toString());
        // Once the single stored builder is taken, borrow has to make a new one from the factory.
        assertNotSame(first, pool.borrow());
    }

    @Test
    void keepsAtMostMaximumStoredAndResetsWhatItDrops() {
        ReusablePool<StringBuilder> pool = pool(1);
        StringBuilder kept = new StringBuilder("a");
        StringBuilder dropped = new StringBuilder("b");
        pool.release(kept);
        // The pool is already full with one builder, so dropped is not stored, yet it is still
        // reset.
        pool.release(dropped);
        assertEquals(1, pool.available());
        assertEquals("", dropped.toString());

        ReusablePool<StringBuilder> none = pool(0);
        // With capacity 0 nothing is ever stored, but the released builder is still emptied.
        none.release(dropped.append("c"));
        assertEquals(0, none.available());
        assertEquals("", dropped.toString());
    }

    @Test
    void borrowFailsWhenTheFactoryReturnsNull() {
        ReusablePool<Object> pool = new ReusablePool<>(1, () -> null, o -> {});
        // The pool throws NullPointerException rather than handing out null.
        assertThrows(NullPointerException.class, pool::borrow);
    }
}
