/*
 * Runs WiFiConnectionService against a local TestServer through connecting, the handshake,
 * writing, the periodic ping, closing, freeing the discovery port and a failed handshake. The
 * handler records each message's what value in messages, where 7 follows a successful handshake
 * and 6 a failed one.
 */
package com.torrezo.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torrezo.ControlAction;
import com.torrezo.RemoteControlApplication;
import com.torrezo.ServerType;
import com.torrezo.SystemMessage;
import com.torrezo.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiFiConnectionServiceTest {

	private static final byte SYSTEM = ControlAction.SYSTEM.code;

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Integer> messages = new ArrayList<>();
	/**
	 * The callback returns the result of add, which is true, so each message counts as handled.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(message.what));

	@Test
	public void connectsPingsWritesAndCloses() throws Exception {
		try (TestServer server = new TestServer(context)) {
			WiFiConnectionService service = new WiFiConnectionService(context, handler, "phone", "a-1.2", "640x360");
			service.connect();

			// The client's first bytes carry the constructor's id, version and screen size as
			// semicolon-ended key=value fields; accept returns them and sends the reply.
			assertEquals("ci=phone;cv=a-1.2;cc=640x360;",
					server.accept(new byte[] {SYSTEM, SystemMessage.INIT_COMMUNICATION_REQUEST_SERVER_SUCCESS.code, ServerType.MAC_OSX.code}));
			TestServer.idleUntil(() -> messages.contains(7));
			// The third byte of the success reply sets the application's server type.
			assertEquals(ServerType.MAC_OSX, RemoteControlApplication.SERVER_TYPE);

			service.write(new byte[] {ControlAction.MOUSE_MOVE.code, 5, -3});
			assertArrayEquals(new byte[] {ControlAction.MOUSE_MOVE.code, 5, -3}, server.read(3));

			// Advancing the main looper clock by five seconds brings a ping request from the
			// client.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertArrayEquals(new byte[] {SYSTEM, SystemMessage.PING_REQUEST_CLIENT.code, 0}, server.read(3));

			service.close();
			assertArrayEquals(new byte[] {SYSTEM, SystemMessage.CLOSE_COMMUNICATION_REQUEST_CLIENT.code, 0}, server.read(3));
			// Closing sends the close request and adds no message to the handler's list.
			assertEquals(Collections.singletonList(7), messages);
		}
	}

	@Test
	public void closeStopsARunningDiscoveryAndFreesItsPort() throws Exception {
		try (TestServer server = new TestServer(context)) {
			WiFiConnectionService service = new WiFiConnectionService(context, handler, "phone", "a-1.2", "640x360");
			service.connect();
			service.close();
			// the port goes once the discovery thread leaves its receive, well before its 5 s timeout
			for (int i = 0; ; i++) {
				try {
					new DatagramSocket(27016).close();
					break;
				} catch (BindException e) {
					if (i == 100) {
						throw e;
					}
					Thread.sleep(10);
				}
			}
		}
	}

	@Test
	public void aRefusedOrShortHandshakeFailsOnce() throws Exception {
		// A refused handshake and a success reply lacking its server type byte are each answered
		// with the client's failure message.
		byte[][] replies = {
				{SYSTEM, SystemMessage.INIT_COMMUNICATION_REQUEST_SERVER_FAILED.code, 0},
				{SYSTEM, SystemMessage.INIT_COMMUNICATION_REQUEST_SERVER_SUCCESS.code}};
		for (byte[] reply : replies) {
			messages.clear();
			try (TestServer server = new TestServer(context)) {
				new WiFiConnectionService(context, handler, "phone", "a-1.2", "640x360").connect();
				server.accept(reply);

				assertArrayEquals(new byte[] {SYSTEM, SystemMessage.INIT_COMMUNICATION_REQUEST_CLIENT_FAILED.code, 0}, server.read(3));
				TestServer.idleUntil(() -> messages.contains(6));
				// The pause and second idle leave time for a late second message, so the check can
				// show a single 6.
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(Collections.singletonList(6), messages);
			}
		}
	}
}
