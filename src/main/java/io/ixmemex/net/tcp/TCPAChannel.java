/*
 * Server side of a length-prefixed TCP protocol: start opens a listening socket on the configured
 * port, each accept waits for one client and wraps it in a new TCPBridge, and cleanup closes the
 * listener. A bridge writes a byte array as a 4-byte big-endian length followed by the bytes, and
 * writes ints, floats and booleans in DataOutputStream's fixed encodings, so the peer must read
 * the values in the same order and types.
 */
package io.ixmemex.net.tcp;

import io.ixmemex.net.AcptChannel;
import io.ixmemex.net.BridgeImpl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class TCPAChannel extends AcptChannel {

    /**
     * Created by start and null until then, so accept and cleanup depend on start having run
     * first.
     */
    ServerSocket serverSocket;
    @Override
    public Bridge accept() {
        TCPBridge bridge = new TCPBridge();
        try {
			bridge.open(serverSocket.accept());
        } catch (IOException e) {
		}
		return bridge;
        
    }

    @Override
    public void start() {
    	try {
			this.serverSocket = new ServerSocket(port);
			// With a nonzero timeout, serverSocket.accept gives up after that many milliseconds
			// with SocketTimeoutException instead of blocking forever.
			serverSocket.setSoTimeout(timeout);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
      
    }

    @Override
    public void cleanup() {
        try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    public class TCPBridge extends BridgeImpl<Socket> {
    	DataInputStream din;
        DataOutputStream dos;
        @Override
        public void init() {
            try {
				this.din = new DataInputStream(object.getInputStream());

				this.dos = new DataOutputStream(object.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        @Override
        protected void send(byte[] bytes) {
            try {
				dos.writeInt(bytes.length);
				dos.write(bytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        @Override
        public byte[] read() {
        	byte[] bytes = null;
			try 
			{
				bytes = readBody(din.readInt());
			} catch (IOException e) { e.printStackTrace(); }
			return bytes;
        }

        private byte[] readBody(int len) throws IOException {
        	if (len < 0) {
        		throw new IOException("Invalid length prefix: " + len);
        	}
        	// Capacity is capped at 8192 so a large length prefix does not allocate its full size
        	// up front; the buffer grows only as bytes actually arrive.
        	ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(len, 8192));
        	byte[] chunk = new byte[Math.min(len, 8192)];
        	int remaining = len;
        	// One read may return fewer bytes than asked, so the loop runs until len bytes are
        	// collected; for len 20000 the requests are at most 8192, 8192 and 3616 bytes, and len
        	// 0 skips the loop and yields an empty array.
        	while (remaining > 0) {
        		int n = din.read(chunk, 0, Math.min(remaining, chunk.length));
        		if (n < 0) {
        			throw new EOFException();
        		}
        		buffer.write(chunk, 0, n);
        		remaining -= n;
        	}
        	return buffer.toByteArray();
        }

		@Override
		protected void send(int value) {
			
			try {
				dos.writeInt(value);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void send(boolean value) {
			try {
				dos.writeBoolean(value);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected int readInt() {
			int value = 0;
			try {
				value = din.readInt();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return value;
		}
		@Override
		protected void send(float value) {
			try {
				dos.writeFloat(value);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected float readFloat() {
			float value = 0;
			try {
				value = din.readFloat();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return value;
			
		}

		@Override
		protected boolean readBool() {
			boolean value = false;
			try {
				value = din.readBoolean();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return value;
		}
		
        @Override
        public void cleanup() throws IOException {
            din.close();
            dos.close();
        }
    }

}
