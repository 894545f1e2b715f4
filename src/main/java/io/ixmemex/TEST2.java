/*
 * Server half of the round trip: listens on port 6444 with timeout 30000, accepts one bridge,
 * prints its received bytes as text and exits.
 */
package io.ixmemex;

import io.ixmemex.net.AcptChannel;
import io.ixmemex.net.tcp.TCPAChannel;
import io.ixmemex.rt.Core;

public class TEST2 {
    public static void main(String[] args) {
        Core.create();

        TCPAChannel channel = new TCPAChannel();
        channel.open(6444, 30000);

        AcptChannel.Bridge bridge = channel.accept();

        Core.instance.println(new String(bridge.recv()));

        Core.instance.exit(0);
    }

}
