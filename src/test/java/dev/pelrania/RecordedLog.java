/*
 * RecordedLog attaches itself to the named logger when it is built and detaches on close, so a
 * try-with-resources block limits recording to that block.
 */
package dev.pelrania;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Collects what one java.util.logging logger publishes; System.Logger goes there by default. */
public final class RecordedLog extends Handler implements AutoCloseable {
    /**
     * CopyOnWriteArrayList lets records published from other threads be added while a test reads
     * the list.
     */
    public final List<LogRecord> records = new CopyOnWriteArrayList<>();
    private final Logger logger;

    public RecordedLog(String name) {
        logger = Logger.getLogger(name);
        logger.addHandler(this);
    }

    @Override public void publish(LogRecord record) { records.add(record); }
    @Override public void flush() {}
    @Override public void close() { logger.removeHandler(this); }
}
