/*
 * Server side over UDP, where there is no per-client connection: start builds one UDPBridge for
 * the port, and every accept reopens and returns that same bridge. The bridge sends and receives
 * whole datagrams and remembers the sender of the last datagram read, so replies go to whoever
 * sent most recently. Each int, float or boolean travels as its own datagram.
 */
package io.ixmemex.net.udp;

import io.ixmemex.net.AcptChannel;
import io.ixmemex.net.BridgeImpl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class UDPAChannel extends AcptChannel {

	private UDPBridge bridge;
	
	@Override
	public Bridge accept() {
		
		bridge.open(null);
		return bridge;
	}

	@Override
	public void start() {
		
       bridge = new UDPBridge(port);     
	}

	@Override
	public void cleanup() {
		
		try {
			bridge.cleanup();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public class UDPBridge extends BridgeImpl<DatagramSocket> {
		
		DatagramSocket sock;
		/**
		 * The receive buffer is 4096 * 1024 = 4,194,304 bytes; a datagram longer than this is
		 * truncated to that size.
		 */
		public int maxrecvlen = 4096 * 1024;
		SocketAddress client; // sender of the last datagram read, where send replies
		int port;
		
		public UDPBridge(int port) {
			this.port = port;
		}
		
		@Override
		public void init() {
			
			try {
				// Uses the socket held in object when there is one, and otherwise binds a new
				// socket on the stored port.
				sock = this.object;
				if(sock == null) {
					sock = new DatagramSocket(port);
				}
			} catch (SocketException e) {
				logger.error("bridge_init_error", e.getLocalizedMessage(), e);
				throw new RuntimeException(e);
			}
		
		}
		
		@Override
		public void cleanup() throws IOException {
			if (sock != null) sock.close();
		}
		
		@Override
		protected void send(byte[] bytes) {
			
			DatagramPacket packet = new DatagramPacket(bytes, 0, bytes.length, client);
			try {
				sock.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}

			
		}

		@Override
		protected byte[] read() { // reads a single packet only, not the connection in general
			
			byte[] buf = new byte[maxrecvlen];
			byte[] ret = null;
			DatagramPacket packet = new DatagramPacket(buf, 0, buf.length);
			try {
				sock.receive(packet);
				// Recorded on every read, so the next send goes back to this sender.
				client = packet.getSocketAddress();
						ret = Arrays.copyOfRange(buf, 0, packet.getLength());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return ret;
		}

		// Each value is one datagram: int and float as 4 bytes big-endian, boolean as 1 byte.
		@Override
		protected void send(int value) {
			send(ByteBuffer.allocate(4).putInt(value).array());
		}

		@Override
		protected void send(float value) {
			send(ByteBuffer.allocate(4).putFloat(value).array());
		}

		@Override
		protected void send(boolean value) {
			send(new byte[] {(byte) (value ? 1 : 0)});
		}

		@Override
		protected int readInt() {
			// ByteBuffer is big-endian by default, matching send(int): 258 travels as the bytes 00
			// 00 01 02 and reads back as 258.
			return ByteBuffer.wrap(read()).getInt();
		}

		@Override
		protected float readFloat() {
			return ByteBuffer.wrap(read()).getFloat();
		}

		@Override
		protected boolean readBool() {
			return read()[0] != 0;
		}
		
	}

}
