/*
 * Base for listening channels: open stores a port and a timeout and hands control to the
 * subclass's start, after which accept returns a Bridge for one connection. Bridge wraps an object
 * of type T and guards every transmit and recv with its on flag, delegating to the subclass's send
 * and read hooks. A Bridge must be opened before use, gets a new Logger on each open, and on close
 * runs cleanup and releases that Logger's Log.
 */
package io.ixmemex.net;

import io.ixmemex.log.LogFactory;
import io.ixmemex.log.Logger;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;

public abstract class AcptChannel {

    protected int port;
    protected int timeout;

    /**
     * Final, so port and timeout are set before start runs; the unit of timeout is left to the
     * subclass.
     */
    public final void open(int port, int timeout){
        this.port = port;
        this.timeout = timeout;
        start();
    }

    public abstract Bridge accept();
    public abstract void start();
    public abstract void cleanup();


    public static abstract class Bridge<T>{

        boolean on = false;
        protected T object;
        protected Logger logger;

        /**
         * Calling open while already on clears the flag instead, without cleanup or releasing the
         * Log, so a later close then does nothing. init runs before on is set, so transmit or recv
         * called from inside init throws.
         */
        public void open(T object){
            if(!on){
                this.object = object;
                this.logger = new Logger();
                this.logger.init(getClass().getCanonicalName());
                init();
                on = true;
            }else{
                on = false;
            }
        }
        public abstract void init();
        public abstract void cleanup() throws IOException;
        protected abstract void send(byte[] bytes);
        protected abstract void send(int INT);
        protected abstract void send(boolean bool);
        protected abstract void send(float FLOAT);
        protected abstract byte[] read();
        protected abstract int readInt();
        protected abstract boolean readBool();
        protected abstract float readFloat();

        /**
         * Each transmit and recv throws a RuntimeException wrapping ClosedChannelException
         * whenever the bridge is not on.
         */
        public void transmit(byte[] bytes){
            if(on){send(bytes);}else{throw new RuntimeException(new ClosedChannelException());}
        }
        public void transmit(int INT){
            if(on){send(INT);}else{throw new RuntimeException(new ClosedChannelException());}
        }
        public void transmit(float FLOAT){
            if(on){send(FLOAT);}else{throw new RuntimeException(new ClosedChannelException());}
        }
        public void transmit(boolean bool){
            if(on){send(bool);}else{throw new RuntimeException(new ClosedChannelException());}
        }
        public byte[] recv(){
            if(on){return read();
            }else{
                throw new RuntimeException(new ClosedChannelException());
            }
        }
        public int recvInt(){
            if(on){return readInt();}else{throw new RuntimeException(new ClosedChannelException());}
        }
        public float recvFlt(){
            if(on){return readFloat();}else{throw new RuntimeException(new ClosedChannelException());}
        }
        public boolean recvBool(){
            if(on){return readBool();}else{throw new RuntimeException(new ClosedChannelException());}
        }

        /**
         * The flag is cleared even when cleanup throws; the IOException is logged, not rethrown.
         * Closing an unopened bridge does nothing; closing an open one also releases its Log.
         */
        public void close(){
            if(on){
                try {
                    cleanup();
                } catch (IOException e) {
                    logger.error("bridge_close",e.getMessage(),e);
                }
                on = false;
                LogFactory.release(logger.getLog());
            }
        }
    }
}
