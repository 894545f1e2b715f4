/*
 * Sends raw datagrams and int, float and boolean values both ways between a UDP client and the
 * bridge from a UDP accepting server on port 6521, then checks that closing the client closes its
 * socket.
 */
package io.ixmemex.net.udp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.ixmemex.net.AcptChannel;
import org.junit.jupiter.api.Test;

class UDPChannelTest {

    @Test
    void datagramsCrossBothWaysAndCloseClosesSocket() {
        UDPAChannel server = new UDPAChannel();
        server.open(6521, 1000);
        AcptChannel.Bridge bridge = server.accept();
        UDPChannel client = new UDPChannel();
        client.open("localhost", 6521);

        client.transmit("ping".getBytes());
        assertArrayEquals("ping".getBytes(), bridge.recv());
        // The bridge replies only after it has received from the client.
        bridge.transmit("pong".getBytes());
        assertArrayEquals("pong".getBytes(), client.recv());

        // -300 does not fit a byte and 70000 does not fit 16 bits, so both check the full int
        // width.
        client.transmit(-300);
        assertEquals(-300, bridge.recvInt());
        client.transmit(3.75f);
        assertEquals(3.75f, bridge.recvFlt());
        client.transmit(true);
        assertTrue(bridge.recvBool());
        bridge.transmit(70000);
        assertEquals(70000, client.recvInt());
        bridge.transmit(-0.5f);
        assertEquals(-0.5f, client.recvFlt());
        bridge.transmit(false);
        assertFalse(client.recvBool());

        client.close();
        assertTrue(client.sock.isClosed());
        server.cleanup();
    }
}
