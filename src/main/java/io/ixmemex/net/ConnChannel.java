/*
 * Base for outgoing connections: open records the host, port and address, sets the on flag and
 * calls the subclass's connect. transmit and recv forward to the send and read hooks only while
 * on, and otherwise throw a RuntimeException wrapping ClosedChannelException. close runs cleanup
 * once and clears the flag.
 */
package io.ixmemex.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.ClosedChannelException;

/*
protocol with connection
 */

public abstract class ConnChannel {
    protected String host;
    protected int port;
    protected InetSocketAddress address;
    /**
     * Set before connect runs, so connect can itself call transmit or recv.
     */
    boolean on;

    public final void open(InetSocketAddress address){
        this.address = address;
        // getHostName may do a reverse lookup when the address was built from an IP.
        this.host = address.getHostName();
        this.port = address.getPort();
        on = true;
        connect();
    }

    public final void open(String host, int port){
        this.host = host;
        this.port = port;
        // Building the InetSocketAddress tries to resolve the host and throws
        // IllegalArgumentException for a port outside 0 to 65535.
        address = new InetSocketAddress(host, port);
        on = true;
        connect();
    }



    protected abstract void connect();
    protected abstract void cleanup();
    protected abstract void send(byte[] val);
    protected abstract void send(int val);
    protected abstract void send(boolean val);
    protected abstract void send(float val);
    protected abstract byte[] read();
    protected abstract int readInt();
    protected abstract boolean readBool();
    protected abstract float readFloat();

    public final boolean isOpen(){
        return on;
    }

    /**
     * Unlike open, close and isOpen, the transmit and recv methods are not final, so a subclass
     * can override them and drop the on check.
     */
    public void transmit(byte[] val){
        if(on){ send(val); }else{throw new RuntimeException(new ClosedChannelException());}
    }

    public void transmit(int val){
        if(on){ send(val); }else{throw new RuntimeException(new ClosedChannelException());}
    }

    public void transmit(float val){
        if(on){ send(val);}else{throw new RuntimeException(new ClosedChannelException());}
    }

    public void transmit(boolean val){
        if(on){ send(val); }else{throw new RuntimeException(new ClosedChannelException());}
    }

    public byte[] recv(){
        if(on){return read();}else{throw new RuntimeException(new ClosedChannelException());}
    }

    public int recvInt(){
        if(on){return readInt();}else{throw new RuntimeException(new ClosedChannelException());}
    }

    public boolean recvBool(){
        if(on){return readBool();}else{throw new RuntimeException(new ClosedChannelException());}
    }

    public float recvFlt(){
        if(on){return readFloat();}else{throw new RuntimeException(new ClosedChannelException());}
    }

    /**
     * If cleanup throws, on stays true. After a completed close, the channel can be opened again,
     * since open just resets the fields and the flag.
     */
    public final void close(){
        if(on){cleanup(); on = false;}
    }

    /**
     * Falls back to the loopback address's host name when the local host cannot be resolved.
     */
    public static String getLocalHostName(){
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return InetAddress.getLoopbackAddress().getHostName();
        }
    }


}
