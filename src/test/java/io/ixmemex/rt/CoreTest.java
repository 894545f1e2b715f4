/*
 * Checks Core: create writes to the given streams, runs each hook's startup once, and refuses a
 * second start. A child JVM started through ProgramsTest.java runs main, whose exit(3) must call
 * both hooks' shutdown with 3, in order, and end the process with status 3.
 */
package io.ixmemex.rt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.ixmemex.ProgramsTest;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreTest {

    @Test
    void createKeepsGivenStreamsStartsHooksAndStartsOnce() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<String> calls = new ArrayList<>();
        // Both streams are the same buffer, so anything Core prints to either one lands in out.
        Core.create(out, out, new IxmemexShutdownHook() {
            public void shutdown(int id) { calls.add("shutdown " + id); }
            public void startup() { calls.add("startup"); }
        });
        Core.instance.println("x");
        assertEquals("x" + System.lineSeparator(), out.toString());
        assertEquals(List.of("startup"), calls);
        // The property is set after create, yet newLine returns it, so it is read when newLine is
        // called.
        System.setProperty("sys.newline", "\r\n");
        assertEquals("\r\n", Core.instance.newLine());
        // create has already started Core, so another start throws.
        assertThrows(RuntimeException.class, () -> Core.instance.start());
    }

    /** Child JVM: two hooks append "name id" to the file args[0], then exit(3). */
    public static void main(String[] args) {
        Path file = Paths.get(args[0]);
        Core.create(id -> append(file, "a " + id), id -> append(file, "b " + id));
        Core.instance.exit(3);
    }

    static void append(Path file, String line) {
        try {
            // CREATE with APPEND lets the first hook make the file and the second add to it.
            Files.writeString(file, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void exitRunsEachHookOnceAndEndsWithItsId(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("hooks");
        ProcessBuilder child = ProgramsTest.java(CoreTest.class);
        child.command().add(file.toString());
        assertEquals(3, child.inheritIO().start().waitFor());
        // One line per hook, in the order passed to create, each ending with the exit id 3.
        assertEquals(List.of("a 3", "b 3"), Files.readAllLines(file));
    }
}
