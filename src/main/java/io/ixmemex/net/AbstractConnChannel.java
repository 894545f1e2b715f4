/*
 * A concrete ConnChannel whose hooks do nothing: connect, cleanup and every send are no-ops, and
 * the reads return an empty array, 0 or false, so open, transmit, recv and close run their flag
 * checks without any I/O.
 */
package io.ixmemex.net;

public class AbstractConnChannel extends ConnChannel{


    @Override
    protected void connect() {

    }

    @Override
    protected void cleanup() {

    }

    @Override
    protected void send(byte[] bytes) {

    }

    @Override
    protected void send(int INT) {

    }

    @Override
    protected void send(boolean BOOL) {

    }

    @Override
    protected void send(float FLOAT) {

    }

    @Override
    protected byte[] read() {
        return new byte[0];
    }

    @Override
    protected int readInt() {
        return 0;
    }

    @Override
    protected boolean readBool() {
        return false;
    }

    @Override
    protected float readFloat() {
        return 0;
    }
}
