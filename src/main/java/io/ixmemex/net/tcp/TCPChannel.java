/*
 * Client side of the same length-prefixed TCP protocol that the acceptor's bridge speaks: connect
 * opens a socket to host and port and wraps its streams, and the send and read methods frame data
 * the same way as that bridge. A value written here is read on the other side with the matching
 * read call, in the same order. cleanup closes the socket and both streams.
 */
package io.ixmemex.net.tcp;

import io.ixmemex.net.ConnChannel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

public class TCPChannel extends ConnChannel {
	Socket sock;
	DataInputStream din;
	DataOutputStream dos;
	@Override
	protected void connect() {
		try {
			// Connects in one step; if this fails, the channel is closed and open throws.
			this.sock = new Socket(host, port);
			this.din = new DataInputStream(sock.getInputStream());
			this.dos = new DataOutputStream(sock.getOutputStream());
		} catch (IOException e) {
			close();
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void send(byte[] bytes) {
		try {
			dos.writeInt(bytes.length); // length prefix, so the reader knows how many bytes follow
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
			// The first 4 bytes give the body length, and readBody then collects exactly that many
			// bytes.
			bytes = readBody(din.readInt());
		} catch (IOException e) { e.printStackTrace(); }
		return bytes;
	}

	private byte[] readBody(int len) throws IOException {
		if (len < 0) {
			throw new IOException("Invalid length prefix: " + len);
		}
		// The initial capacity and chunk size are capped at 8192, so a prefix of 20000 is read in
		// requests of at most 8192, 8192 and 3616 bytes, looping because one read may return fewer
		// bytes than requested; a prefix of 0 returns an empty array.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[Math.min(len, 8192)];
		int remaining = len;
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
			// A raw 4-byte big-endian int with no length prefix, so the peer must call readInt,
			// not read.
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
	protected void cleanup() {
		try {
			if (sock == null) return; // connect failed before a socket was made
			sock.close();
			din.close();
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
