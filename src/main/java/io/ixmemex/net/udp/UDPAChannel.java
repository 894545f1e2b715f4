package io.ixmemex.net.udp;

import io.ixmemex.net.AcptChannel;
import io.ixmemex.net.BridgeImpl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

public class UDPAChannel extends AcptChannel {

	private UDPBridge BRIDGE;
	
	/**
	 * Returns the one bridge made by start on every call, so start must run first.
	 */
	@Override
	public Bridge accept() {
		
		BRIDGE.open(null);
		return BRIDGE;
	}

	@Override
	public void start() {
		
       BRIDGE = new UDPBridge(port);     
	}

	@Override
	public void cleanup() {
		
		try {
			BRIDGE.cleanup();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public class UDPBridge extends BridgeImpl<DatagramSocket> {
		
		DatagramSocket sock;
		public int maxrecvlen;
		int port;
		
		public UDPBridge(int port) {
			this.port = port;
		}
		
		@Override
		public void init() {
			
			try {
				sock = this.object;
				// With no socket supplied, a new one is bound to port.
				if(sock == null) {
					sock = new DatagramSocket(port);
				}
			} catch (SocketException e) {
				logger.error("bridge_init_error", e.getLocalizedMessage(), e);
			}
		
		}
		
		@Override
		public void cleanup() throws IOException {
			sock.close();
		}
		
		@Override
		protected void send(byte[] bytes) {
			
			DatagramPacket packet = new DatagramPacket(bytes, 0, bytes.length, sock.getLocalSocketAddress());
			try {
				sock.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}

			
		}

		@Override
		protected byte[] read() { // reads a single packet only, not the connection in general
			
			// Datagram bytes beyond maxrecvlen are discarded by receive; the copy below trims to
			// the received length.
			byte[] buf = new byte[maxrecvlen];
			byte[] ret = null;
			DatagramPacket packet = new DatagramPacket(buf, 0, buf.length);
			try {
				sock.receive(packet);
				buf = packet.getData();
				System.out.println(Arrays.toString(buf));
						ret = Arrays.copyOfRange(buf, 0, packet.getLength());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return ret;
		}
		
	}

}
