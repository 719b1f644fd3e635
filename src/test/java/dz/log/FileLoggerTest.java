/*
 * Exercises FileLogger through its ILogger face with a recording sink. FileLogger.getInstance
 * hands back one cached instance per tag, whatever the tag's case, so every test uses its own tag
 * to keep the logger bound to its own sink. The tests check the dated file the logger writes below
 * the sink's folder, the level character and tag fallback the sink receives, the removal of old
 * day folders, and the level filter.
 */
package dz.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLoggerTest {

    /**
     * TemporaryFolder makes a new folder for each test and deletes it afterwards, so every logger
     * writes below a fresh root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A sink that keeps what reaches it and puts the files under the test's folder. */
    private static class RecordingSink implements LogSink {
        final String dir;
        final List<String> lines = new ArrayList<>();

        RecordingSink(String dir) {
            this.dir = dir;
        }

        @Override
        public String getLogDir() {
            return dir;
        }

        @Override
        public void log(String tag, String msg, Throwable tr, char level) {
            // Records the level character, tag and message joined by spaces, as in "e net b".
            lines.add(level + " " + tag + " " + msg);
        }
    }

    @Test
    public void recordsGoToTheDatedFileWithLevelHeader() throws Exception {
        RecordingSink sink = new RecordingSink(tmp.getRoot().getPath());
        ILogger logger = FileLogger.getInstance("filetest", true, true, sink);
        logger.error2("disk full");
        String date = LogUtils.getDateString();
        // The path is the sink's log folder, then the logger's tag, then a folder named for
        // today's date, then a file of the same name.
        File file = new File(tmp.getRoot(), "filetest/" + date + "/" + date + ".txt");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The line must be a time of day, a space, ERROR and a full-width colon before the
        // message, with only whitespace after it.
        assertTrue(text, text.matches("\\d\\d:\\d\\d:\\d\\d ERROR：disk full\\s*"));
        // the same tag in another case is the same logger
        assertTrue(logger == FileLogger.getInstance("FILETEST", false, false));
    }

    @Test
    public void sinkGetsLevelAndFallsBackToOwnTag() {
        RecordingSink sink = new RecordingSink(tmp.getRoot().getPath());
        ILogger logger = FileLogger.getInstance("sinktest", true, false, sink);
        // An empty tag is replaced by the logger's own tag, so the line reads "d sinktest a".
        logger.debug("", "a");
        logger.error("net", "b");
        assertEquals("d sinktest a", sink.lines.get(0));
        assertEquals("e net b", sink.lines.get(1));
        // With both flags false this logger sends nothing to the sink, so the count stays at 2.
        FileLogger.getInstance("offtest", false, false, sink).error("x", "y");
        assertEquals(2, sink.lines.size());
    }

    @Test
    public void deleteLogsBeforeDropsOnlyOldDays() throws Exception {
        RecordingSink sink = new RecordingSink(tmp.getRoot().getPath());
        ILogger logger = FileLogger.getInstance("cleantest", true, false, sink);
        // A folder named for 2000-01-01 is far more than 7 days old, while today's folder is 0
        // days old and must survive.
        File old = tmp.newFolder("cleantest", "2000-01-01");
        new File(old, "2000-01-01.txt").createNewFile();
        File today = tmp.newFolder("cleantest", LogUtils.getDateString());
        logger.deleteLogsBefore(7);
        assertFalse(old.exists());
        assertTrue(today.exists());
    }

    // a level drops the records below it; each record keeps its own level
    @Test
    public void levelDropsLowerRecords() {
        RecordingSink sink = new RecordingSink(tmp.getRoot().getPath());
        ILogger logger = FileLogger.getInstance("leveltest", true, false, sink);
        // Log.INFO is 4, so debug (3) is dropped, while info, warn and error (4, 5, 6) pass.
        logger.setLogLevel(android.util.Log.INFO);
        logger.debug("t", "debug");
        logger.info("t", "info");
        logger.warn("t", "warn");
        logger.error("t", "error");
        assertEquals(java.util.Arrays.asList("i t info", "w t warn", "e t error"), sink.lines);
        // Log.ASSERT is 7, above ERROR's 6, so even error records are dropped.
        logger.setLogLevel(android.util.Log.ASSERT);
        logger.error("t", "off");
        assertEquals(3, sink.lines.size());
    }
}
