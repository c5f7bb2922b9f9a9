// Does Fabric Loader's part, which a game does: reads fabric.mod.json, creates the main entrypoint
// and calls onInitialize(). Then calls the API as another mod would and prints what it returns.
// Run after the build: java -cp target/classes example/LoadPelraNia.java
import dev.pelrania.api.BoundedCache;
import dev.pelrania.api.RateGate;
import dev.pelrania.api.ReusablePool;
import dev.pelrania.api.WorkBudgetQueue;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.api.ModInitializer;

/**
 * Works without a running game: the only entrypoint started is the first one listed under "main",
 * and the later calls reach the API classes directly.
 */
public final class LoadPelraNia {
    public static void main(String[] args) throws Exception {
        String json;
        // The file is looked up through ModInitializer's class loader, so fabric.mod.json must sit
        // on the same classpath as that interface; a null stream means it is absent.
        try (InputStream in = ModInitializer.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the classpath; build first");
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the first quoted string after "main": [, so for "main":
        // ["dev.pelrania.PelraNia"] group 1 is dev.pelrania.PelraNia, and any further entrypoints
        // are ignored.
        Matcher main = Pattern.compile("\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        if (!main.find()) throw new IllegalStateException("fabric.mod.json names no main entrypoint");
        // Needs a no-argument constructor; a named class that does not implement ModInitializer
        // fails the cast with ClassCastException.
        ModInitializer mod = (ModInitializer) Class.forName(main.group(1)).getDeclaredConstructor().newInstance();
        mod.onInitialize();

        // With capacity 2 and least-recently-used eviction, keys 1, 2, 1, 3, 2 give one hit (the
        // second 1), four misses and two evictions: 3 pushes out 2, then 2 pushes out 1.
        BoundedCache<Integer, Integer> cache = new BoundedCache<>(2);
        for (int key : new int[] {1, 2, 1, 3, 2}) {
            System.out.println("cache " + key + " -> " + cache.getOrCompute(key, k -> k * k));
        }
        System.out.println("cache stats: " + cache.stats());

        RateGate gate = new RateGate(Duration.ofMinutes(1));
        // Both calls fall inside one minute, so this prints true then false; reset reopens the
        // gate.
        System.out.println("gate: " + gate.shouldRun() + " " + gate.shouldRun());
        gate.reset();
        System.out.println("gate after reset: " + gate.shouldRun());

        ReusablePool<StringBuilder> pool = new ReusablePool<>(1, StringBuilder::new, sb -> sb.setLength(0));
        StringBuilder borrowed = pool.borrow().append("used");
        pool.release(borrowed);
        // The operands are evaluated left to right: available() reports the one stored builder,
        // then borrow() hands that same builder back, which prints empty.
        System.out.println("pool available: " + pool.available() + ", reused: " + (pool.borrow() == borrowed)
                + ", reset: \"" + borrowed + "\"");

        WorkBudgetQueue queue = new WorkBudgetQueue();
        queue.submit(() -> System.out.println("queued task ran"));
        queue.submit(() -> { throw new IllegalStateException("example failure"); });
        queue.submit(() -> System.out.println("task after the failure ran"));
        // The throwing task is logged and the drain goes on, so if all three finish within the
        // second this prints 3 ran and 0 pending.
        System.out.println("queue ran: " + queue.drain(Duration.ofSeconds(1)) + ", pending: " + queue.pending());
    }
}
