/*
 * Exercises the TCP client and accepting server over localhost: mixed frames and values in both
 * directions, one Log.Timer thread per accepted bridge that ends on close, and failures reported
 * as a RuntimeException wrapping the underlying exception. Ports 6511 and 6512 must be free, and
 * each server is cleaned up to release its port.
 */
package io.ixmemex.net.tcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.ixmemex.log.Log;
import io.ixmemex.log.Logger;
import io.ixmemex.net.AcptChannel;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedChannelException;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class TCPChannelTest {

    @Test
    void framesAndValuesCrossBothWays() throws InterruptedException {
        TCPAChannel server = new TCPAChannel();
        server.open(6511, 5000);
        TCPChannel client = new TCPChannel();
        client.open("localhost", 6511);
        Logger.root.getTimer(); // starts the static logs' timers before they are counted
        // Takes a snapshot of live timer threads before accept, so the difference after it
        // isolates the bridge's own timer.
        Set<Thread> timers = timers();
        AcptChannel.Bridge bridge = server.accept();
        Set<Thread> bridgeTimers = timers();
        bridgeTimers.removeAll(timers);
        assertEquals(1, bridgeTimers.size());

        // Seed 1 makes the 20000-byte payload the same on every run.
        byte[] big = new byte[20000];
        new Random(1).nextBytes(big);
        client.transmit(big);
        client.transmit(-7);
        client.transmit(2.5f);
        client.transmit(true);
        // Reads come back in send order with the array intact, so message boundaries and value
        // encodings survive.
        assertArrayEquals(big, bridge.recv());
        assertEquals(-7, bridge.recvInt());
        assertEquals(2.5f, bridge.recvFlt());
        assertTrue(bridge.recvBool());

        bridge.transmit(new byte[0]);
        bridge.transmit(big);
        bridge.transmit(42);
        bridge.transmit(-1.25f);
        bridge.transmit(true);
        // An empty frame arrives as an empty array and is not merged into the following one.
        assertArrayEquals(new byte[0], client.recv());
        assertArrayEquals(big, client.recv());
        assertEquals(42, client.recvInt());
        assertEquals(-1.25f, client.recvFlt());
        assertTrue(client.recvBool());

        client.close();
        assertFalse(client.isOpen());
        bridge.close();
        Thread bridgeTimer = bridgeTimers.iterator().next();
        bridgeTimer.join(5000);
        // Closing the bridge must end its timer thread within the 5-second join.
        assertFalse(bridgeTimer.isAlive());
        server.cleanup();
    }

    static Set<Thread> timers() {
        // Every live thread that is a Log.Timer, taken from the JVM-wide thread list.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof Log.Timer).collect(Collectors.toSet());
    }

    static void assertClosed(Runnable call) {
        // The call must throw a RuntimeException whose cause is a ClosedChannelException.
        assertInstanceOf(ClosedChannelException.class, assertThrows(RuntimeException.class, call::run).getCause());
    }

    @Test
    void unopenedClosedAndTimedOutChannelsThrow() {
        TCPChannel unopened = new TCPChannel();
        assertClosed(() -> unopened.transmit(new byte[1]));
        assertClosed(unopened::recvInt);

        TCPAChannel server = new TCPAChannel();
        // No client connects within the 200 ms timeout, so accept returns a bridge that throws
        // closed on use.
        server.open(6512, 200);
        AcptChannel.Bridge timedOut = server.accept();
        assertClosed(timedOut::recv);
        assertClosed(() -> timedOut.transmit(1));

        TCPChannel client = new TCPChannel();
        client.open(new InetSocketAddress("localhost", 6512));
        AcptChannel.Bridge bridge = server.accept();
        client.close();
        bridge.close();
        assertClosed(() -> client.transmit(true));
        assertClosed(bridge::recvBool);
        // The first server still holds 6512, so a second bind fails with a BindException as its
        // cause.
        assertInstanceOf(BindException.class, assertThrows(RuntimeException.class, () -> new TCPAChannel().open(6512, 200)).getCause());
        server.cleanup();

        TCPChannel refused = new TCPChannel();
        // After cleanup nothing listens on 6512, so the connection is refused and the channel
        // stays closed.
        assertInstanceOf(ConnectException.class, assertThrows(RuntimeException.class, () -> refused.open("localhost", 6512)).getCause());
        assertFalse(refused.isOpen());
    }
}
