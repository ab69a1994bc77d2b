package com.tordatia.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Wi-Fi board with 16 relays: a stand-in for the device, not the device. A TCP server on
 * 127.0.0.1 at a port the run picks, written from the frames the app sends and reads. It keeps the
 * 16 relay states; a new connection gets the 19-byte status frame ('#', one byte a relay, 2 on and
 * 1 off, their sum, '*'); an 8-byte command ('#' '*' relay-code state 0x01 sum '*' '#') sets that
 * relay, and the 8-byte reply (0x61 0x61 relay-code state 0x01 sum 0x62 0x62) goes to every
 * connection still open.
 */
public class RelayBoard {
	private final boolean[] relays = new boolean[16];
	private final ServerSocket server;
	private final List<Socket> open = new CopyOnWriteArrayList<Socket>();

	public RelayBoard() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::accept, "relay-board");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Relay 1 to 16. */
	public synchronized boolean isOn(int relay) {
		return relays[relay - 1];
	}

	public synchronized void set(int relay, boolean on) {
		relays[relay - 1] = on;
	}

	public void stop() throws IOException {
		server.close();
		for (Socket socket : open) {
			socket.close();
		}
	}

	private void accept() {
		try {
			while (true) {
				final Socket socket = server.accept();
				open.add(socket);
				send(socket, status());
				Thread reader = new Thread(() -> read(socket), "relay-board-connection");
				reader.setDaemon(true);
				reader.start();
			}
		} catch (IOException closed) {
			// the board is switched off
		}
	}

	private synchronized byte[] status() {
		byte[] frame = new byte[19];
		frame[0] = '#';
		int sum = 0;
		for (int i = 0; i < 16; i++) {
			frame[i + 1] = (byte) (relays[i] ? 2 : 1);
			sum += frame[i + 1];
		}
		frame[17] = (byte) sum;
		frame[18] = '*';
		return frame;
	}

	private void read(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] frame = new byte[8];
			while (true) {
				in.readFully(frame);
				int code = frame[2], state = frame[3];
				boolean framed = frame[0] == '#' && frame[1] == '*' && frame[6] == '*' && frame[7] == '#';
				int relay = code == 0x30 ? 16 : code - 0x30;
				if (!framed || relay < 1 || relay > 16 || (state != 0x30 && state != 0x20) || frame[4] != 0x01
						|| frame[5] != (byte) (code + state + 0x01)) {
					continue; // not a command this board knows
				}
				set(relay, state == 0x30);
				byte[] reply = { 0x61, 0x61, (byte) code, (byte) state, 0x01, frame[5], 0x62, 0x62 };
				for (Socket each : open) {
					send(each, reply);
				}
			}
		} catch (IOException closed) {
			open.remove(socket);
		}
	}

	private void send(Socket socket, byte[] frame) {
		try {
			OutputStream out = socket.getOutputStream();
			synchronized (socket) {
				out.write(frame);
				out.flush();
			}
		} catch (IOException closed) {
			open.remove(socket);
		}
	}
}
