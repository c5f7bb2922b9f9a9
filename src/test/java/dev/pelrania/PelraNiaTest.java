/*
 * Reads fabric.mod.json from the test classpath and checks that its id equals PelraNia.MOD_ID and
 * that its first main entrypoint is dev.pelrania.PelraNia. The test then creates that class by
 * reflection, as the loader would, and calls onInitialize while a RecordedLog listens on the
 * "PelraNia" logger.
 */
package dev.pelrania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.api.ModInitializer;
import org.junit.jupiter.api.Test;

final class PelraNiaTest {
    @Test
    void modJsonNamesTheEntrypointThatLogsOnInitialize() throws Exception {
        String json;
        try (InputStream in = PelraNia.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(PelraNia.MOD_ID, find(json, "\"id\"\\s*:\\s*\"([^\"]+)\""));
        String main = find(json, "\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"");
        assertEquals("dev.pelrania.PelraNia", main);

        // The handler is removed when the try block ends; the test expects exactly one INFO record
        // that begins with "PelraNia loaded.".
        try (RecordedLog log = new RecordedLog("PelraNia")) {
            ((ModInitializer) Class.forName(main).getDeclaredConstructor().newInstance()).onInitialize();
            assertEquals(1, log.records.size());
            assertEquals(Level.INFO, log.records.get(0).getLevel());
            assertTrue(log.records.get(0).getMessage().startsWith("PelraNia loaded."));
        }
    }

    /**
     * Returns the first capture group; with no match the test fails and shows the regex as its
     * message.
     */
    private static String find(String json, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(json);
        assertTrue(matcher.find(), regex);
        return matcher.group(1);
    }
}
