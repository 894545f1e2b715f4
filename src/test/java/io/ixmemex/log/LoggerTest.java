/*
 * Checks the shared Logger.system log: which levels reach the captured console or an added stream,
 * the line layout, stack traces after errors, the WARN and DEBUG switches, and that
 * LogFactory.kill ends the timer thread. The console capture is static and is reset before each
 * test, so each test sees only its own output.
 */
package io.ixmemex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LoggerTest {

    /**
     * Matches a whole line: the Core name, the level, a backslash, three colon-separated numbers,
     * the bracketed tag and the message; the two %s slots take the level and the message.
     */
    static final String LINE = "io\\.ixmemex\\.rt\\.Core: %s\\\\\\d+:\\d+:\\d+ \\[TAG\\] %s";
    static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    static PrintStream saved;

    // Each Log takes System.out when it is made, so it is swapped before Logger loads.
    @BeforeAll
    static void captureConsole() {
        saved = System.out;
        System.setOut(new PrintStream(console, true));
    }

    @AfterAll
    static void restoreConsole() {
        System.setOut(saved);
    }

    @BeforeEach
    void clearConsole() {
        console.reset();
    }

    @Test
    void infoAndErrorReachConsoleWithStackTrace() {
        Logger.system.info("TAG", "up");
        Logger.system.error("TAG", "down", new IllegalStateException("boom"));
        String[] lines = console.toString().split(System.lineSeparator());
        assertTrue(lines[0].matches(String.format(LINE, "info", "up")), lines[0]);
        assertTrue(lines[1].matches(String.format(LINE, "error", "down")), lines[1]);
        // The exception's toString and then its stack frames follow the error line on the console.
        assertEquals("java.lang.IllegalStateException: boom", lines[2]);
        assertTrue(lines[3].contains("at io.ixmemex.log.LoggerTest."), lines[3]);
    }

    @Test
    void debugAndTraceReachOnlyAddedStreamsAndSwitchesSilence() {
        ByteArrayOutputStream added = new ByteArrayOutputStream();
        Log log = Logger.system.getLog();
        log.addStream(new PrintStream(added, true));
        Logger.system.debug("TAG", "d");
        Logger.system.trace("TAG", "t");
        // Debug and trace go only to added streams, so the console stays empty.
        assertEquals("", console.toString());
        String[] lines = added.toString().split(System.lineSeparator());
        assertTrue(lines[0].matches(String.format(LINE, "debug", "d")), lines[0]);
        assertTrue(lines[1].matches(String.format(LINE, "trace", "t")), lines[1]);

        Logger.system.warn("TAG", "on");
        log.setWARN(false);
        Logger.system.warn("TAG", "off");
        log.setDEBUG(false);
        Logger.system.debug("TAG", "off");
        // The switches are put back because Logger.system and its added stream outlive this test.
        log.setWARN(true);
        log.setDEBUG(true);
        assertTrue(console.toString().matches(String.format(LINE, "warn", "on") + "\\R"), console.toString());
        // The added stream holds d, t and the first warn; nothing written while a switch was off
        // reaches it.
        assertEquals(3, added.toString().split(System.lineSeparator()).length);
    }

    @Test
    void killStopsTimers() throws InterruptedException {
        LogFactory.kill();
        // The wait is bounded, so a timer that never stops fails the test instead of hanging it.
        Logger.system.getTimer().join(5000);
        assertFalse(Logger.system.getTimer().isAlive());
    }
}
