/*
 * Bridge base whose send hooks do nothing and whose reads return an empty array, 0 or false, so a
 * subclass overrides only the types it carries. The transmit methods are final, so every send
 * still passes the on check in Bridge; init and cleanup stay abstract.
 */
package io.ixmemex.net;

public abstract class BridgeImpl<T> extends AcptChannel.Bridge<T>{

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

    @Override
    public final void transmit(byte[] bytes) {
        super.transmit(bytes);
    }

    @Override
    public final void transmit(int INT) {
        super.transmit(INT);
    }

    @Override
    public final void transmit(float FLOAT) {
        super.transmit(FLOAT);
    }

    @Override
    public final void transmit(boolean bool) {
        super.transmit(bool);
    }
}
