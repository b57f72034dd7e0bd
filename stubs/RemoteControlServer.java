/*
 * A stand-in for the computer-side server of the remote control app, not the real one: it answers
 * the app's discovery broadcast, takes its handshake and prints every control state it receives.
 * It moves no mouse and presses no key.
 *
 * From the project's folder, after `mvn -B compile`:
 *     java -cp target/classes stubs/RemoteControlServer.java [SERVER_TYPE]
 * SERVER_TYPE is a com.torrezo.ServerType name, JAVA when left out.
 */

import static java.nio.charset.StandardCharsets.UTF_8;

import com.torrezo.ControlAction;
import com.torrezo.ServerType;
import com.torrezo.SystemMessage;
import com.torrezo.TextEncoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class RemoteControlServer {

	private static final int DISCOVERY_PORT = 27016;
	private static final int PORT = 27015;
	private static final byte SYSTEM = ControlAction.SYSTEM.code;

	public static void main(String[] args) throws IOException {
		ServerType serverType = ServerType.valueOf(args.length > 0 ? args[0] : "JAVA");
		Thread discovery = new Thread(RemoteControlServer::answerDiscovery);
		discovery.setDaemon(true);
		discovery.start();

		try (ServerSocket serverSocket = new ServerSocket(PORT)) {
			System.out.println("listening on TCP " + PORT + " and UDP " + DISCOVERY_PORT + " as " + serverType);
			while (true) {
				try (Socket socket = serverSocket.accept()) {
					serve(socket, serverType);
				} catch (IOException e) {
					System.out.println("connection lost: " + e.getMessage());
				}
			}
		}
	}

	private static void answerDiscovery() {
		try (DatagramSocket socket = new DatagramSocket(DISCOVERY_PORT)) {
			byte[] buffer = new byte[1024];
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				if (packet.getLength() >= 2 && buffer[0] == SYSTEM && buffer[1] == SystemMessage.DISCOVERY_REQUEST_CLIENT.code) {
					System.out.println("discovery request from " + packet.getAddress().getHostAddress());
					socket.send(new DatagramPacket(buffer, 3, packet.getSocketAddress()));
				}
			}
		} catch (IOException e) {
			System.out.println("discovery stopped: " + e.getMessage());
		}
	}

	private static void serve(Socket socket, ServerType serverType) throws IOException {
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		byte[] buffer = new byte[1024];

		int length = in.read(buffer);
		if (length < 3 || buffer[0] != SYSTEM || buffer[1] != SystemMessage.INIT_COMMUNICATION_REQUEST_CLIENT.code) {
			System.out.println("refused a client from " + socket.getInetAddress().getHostAddress());
			out.write(new byte[] {SYSTEM, SystemMessage.INIT_COMMUNICATION_REQUEST_SERVER_FAILED.code, 0});
			return;
		}
		Map<String, String> fields = new HashMap<>();
		for (String field : new String(buffer, 3, length - 3, UTF_8).split(";")) {
			String[] pair = field.split("=", 2);
			fields.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		System.out.println("client " + socket.getInetAddress().getHostAddress() + ": id " + fields.get("ci")
				+ ", version " + fields.get("cv") + ", config " + fields.get("cc"));
		out.write(new byte[] {SYSTEM, SystemMessage.INIT_COMMUNICATION_REQUEST_SERVER_SUCCESS.code, serverType.code});

		// each read holds whole 3-byte states; a TEXT state is followed by its text up to the end
		while ((length = in.read(buffer)) > 0) {
			for (int i = 0; i + 2 < length; i += 3) {
				ControlAction action = ControlAction.getByCode(buffer[i]);
				if (action == ControlAction.SYSTEM) {
					SystemMessage message = SystemMessage.getByCode(buffer[i + 1]);
					System.out.println(message);
					if (message == SystemMessage.CLOSE_COMMUNICATION_REQUEST_CLIENT) {
						return;
					}
				} else if (action == ControlAction.TEXT) {
					String charset = UTF_8.name();
					for (TextEncoding encoding : TextEncoding.values()) {
						if (encoding.code == buffer[i + 1]) {
							charset = encoding.name;
						}
					}
					System.out.println("TEXT " + new String(buffer, i + 3, length - i - 3, charset));
					break;
				} else {
					System.out.println(action + " data1=" + buffer[i + 1] + " data2=" + buffer[i + 2]);
				}
			}
		}
		System.out.println("client gone");
	}
}
