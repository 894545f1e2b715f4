/*
 * Client half of a local round trip: after Core.create, it opens a TCP channel to this machine's
 * host name on port 6444, sends the bytes of one random string and exits through Core.
 */
package io.ixmemex;

import io.ixmemex.net.ConnChannel;
import io.ixmemex.net.tcp.TCPChannel;
import io.ixmemex.rt.Core;

import java.util.UUID;

/*
The Channel tests!
 */
public class TEST {

    static final String TAG = "TEST";
    static String RANDOM = new StringBuilder().append(Long.toHexString(Double.doubleToLongBits(Math.random())))
            .append(Long.toHexString(Double.doubleToLongBits(Math.random())))
            .append(UUID.randomUUID().toString()).toString();
    public static void main(String[] args) {
        Core.create();
        TCPChannel channel = new TCPChannel();
        channel.open(ConnChannel.getLocalHostName(), 6444);
        channel.transmit(RANDOM.getBytes());
        Core.instance.exit(0);

    }
}
