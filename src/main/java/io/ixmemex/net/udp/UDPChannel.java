/*
 * Client side over UDP: connect opens a socket on a free local port and connects it to the target
 * address. After that, each send is one datagram to that address and each read returns one
 * datagram. Ints, floats and booleans go as separate datagrams of 4, 4 and 1 bytes, matching the
 * acceptor's bridge.
 */
package io.ixmemex.net.udp;

import io.ixmemex.net.AbstractConnChannel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;

       public class UDPChannel extends AbstractConnChannel {
    	   DatagramSocket sock;
    	   public int maxrecvlen = 4096 * 1024;
		@Override
		protected void connect() {
			try {
					this.sock = new DatagramSocket();
					// A connected DatagramSocket receives datagrams only from this address.
					sock.connect(address);
			} catch (SocketException e) {
				close();
				throw new RuntimeException(e);
			}
		}

		@Override
		protected void send(byte[] bytes) {
			DatagramPacket packet = new DatagramPacket(bytes, 0, bytes.length, address);
			try {
				sock.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected byte[] read() {
			byte[] buf = new byte[maxrecvlen];
			byte[] ret = null;
			DatagramPacket packet = new DatagramPacket(buf, 0, buf.length);
			try {
				sock.receive(packet);
				// Only the received length is copied out of the 4,194,304-byte buffer; a datagram
				// longer than the buffer is truncated.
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
			return ByteBuffer.wrap(read()).getInt();
		}

		@Override
		protected float readFloat() {
			return ByteBuffer.wrap(read()).getFloat();
		}

		@Override
		protected boolean readBool() {
			// Any nonzero first byte reads as true.
			return read()[0] != 0;
		}

		@Override
		protected void cleanup() {
			if (sock != null) sock.close();
		}
    	
    	
    }
