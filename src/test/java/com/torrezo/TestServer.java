package com.torrezo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Plays the computer's server from 127.0.0.2 for the app, whose Wi-Fi address is set to 127.0.0.1
 * with a netmask of 255.255.255.255, so its discovery broadcast goes to 127.0.0.1.
 */
public class TestServer implements AutoCloseable {

	private final ServerSocket serverSocket = new ServerSocket();
	private Socket socket;
	private DataInputStream in;

	public TestServer(Context context) throws IOException {
		DhcpInfo dhcpInfo = new DhcpInfo();
		dhcpInfo.ipAddress = 0x0100007F;
		dhcpInfo.netmask = 0xFFFFFFFF;
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcpInfo);
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress("127.0.0.2", 27015));
		serverSocket.setSoTimeout(5000);
	}

	/**
	 * Answers the discovery, which must have started, takes the handshake, answers it with reply
	 * and returns the handshake's text.
	 */
	public String accept(byte[] reply) throws IOException {
		try (DatagramSocket datagramSocket = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0))) {
			byte[] answer = {ControlAction.SYSTEM.code, SystemMessage.DISCOVERY_REQUEST_CLIENT.code, 0};
			datagramSocket.send(new DatagramPacket(answer, answer.length, InetAddress.getByName("127.0.0.1"), 27016));
		}
		socket = serverSocket.accept();
		socket.setSoTimeout(5000);
		in = new DataInputStream(socket.getInputStream());
		byte[] head = read(3);
		assertTrue(head[0] == ControlAction.SYSTEM.code && head[1] == SystemMessage.INIT_COMMUNICATION_REQUEST_CLIENT.code);
		byte[] buffer = new byte[1024];
		int length = in.read(buffer);
		socket.getOutputStream().write(reply);
		return new String(buffer, 0, length, UTF_8);
	}

	public byte[] read(int length) throws IOException {
		byte[] data = new byte[length];
		in.readFully(data);
		return data;
	}

	/**
	 * Runs the main looper until the condition holds, for at most five seconds.
	 */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Override
	public void close() throws IOException {
		if (socket != null) {
			socket.close();
		}
		serverSocket.close();
	}
}
