/*
 * Runs the TEST2 server and the TEST client as separate JVMs, then checks that the server exits
 * with status 0 after printing a hex string followed by a UUID-shaped string; java() builds the
 * launch command, and CoreTest uses it too.
 */
package io.ixmemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

public class ProgramsTest {

    /**
     * Uses the running JVM's own java binary and class path, so the child runs the same compiled
     * classes as the test.
     */
    public static ProcessBuilder java(Class<?> main) {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), main.getName());
    }

    @Test
    void clientPayloadIsPrintedByServer() throws Exception {
        Process server = java(TEST2.class).redirectErrorStream(true).start();
        // The server prints nothing until a client comes, so the client is started until it connects.
        int clientStatus = -1;
        // Retries up to 40 times, 250 ms apart (about 10 seconds), and stops once a client exits
        // with status 0.
        for (int i = 0; i < 40 && clientStatus != 0; i++) {
            Thread.sleep(250);
            clientStatus = java(TEST.class).redirectErrorStream(true).start().waitFor();
        }
        assertEquals(0, clientStatus);
        assertTrue(server.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, server.exitValue());
        // Standard error is merged into this stream, so any error text makes the match below fail.
        String printed = new String(server.getInputStream().readAllBytes()).trim();
        assertTrue(printed.matches("[0-9a-f]+[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"), printed);
    }
}
