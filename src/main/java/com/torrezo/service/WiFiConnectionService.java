/*
 * Finds a server on the local Wi-Fi network by UDP broadcast, opens a TCP connection to the first
 * other host that answers, runs a handshake, and then relays incoming bytes to a Handler while
 * pinging the server every five seconds. Control passes along a chain of worker threads: connect()
 * starts ServerDiscoveryThread, which calls connect(InetAddress) to start ConnectThread, which
 * calls connected() to start InitCommunicationThread, which calls connectionInitialised() to start
 * InputConnectionThread and the ping. Each step cancels the worker threads stored in the service
 * fields before starting the next one. The streams and socket are shared through fields, and
 * failures handled here call connectionFailed, which tears everything down and sends message 6. A
 * successful handshake sends message 7, and each received chunk is sent as message 2.
 */
package com.torrezo.service;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.torrezo.ControlAction;
import com.torrezo.RemoteControlApplication;
import com.torrezo.ServerType;
import com.torrezo.SystemMessage;
import com.torrezo.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

public class WiFiConnectionService implements IConnectionService {

    private static final String TAG = WiFiConnectionService.class.getSimpleName();

	/**
	 * Interval between keep-alive pings in milliseconds, 5000.
	 */
	private static final long PING_DELAY = 5 * 1000;

	public static final int STATE_NONE = 0;       // we're doing nothing
    public static final int STATE_LISTEN = 1;     // now listening for incoming connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3;  // now connected to a remote device

    /**
     * Used both to bind the discovery socket and as the destination port of the broadcast, so this
     * device also receives its own broadcast.
     */
    private static final int DEFAULT_DISCOVERY_PORT = 27016;
    /**
     * TCP port of the server that ConnectThread connects to.
     */
    private static final int DEFAULT_PORT = 27015;
    /**
     * The three client values are sent in the handshake as "ci=...;cv=...;cc=...;".
     */
    private final String clientId;
    private final String clientVersion;
    private final String clientConfig;
    private final Context context;

    // Member fields
	private Handler handler;
    /**
     * Set in connected() and closed in connectionFailed; it is not reset to null there.
     */
    private Socket wiFiSocket;
    private ServerDiscoveryThread serverDiscoveryThread;
    private ConnectThread connectThread;
    private InitCommunicationThread initCommunicationThread;
    private InputConnectionThread inputConnectionThread;
	/**
	 * Both streams are first assigned in the InitCommunicationThread constructor, so write() and
	 * connectionFailed can use them even during the handshake.
	 */
	private InputStream inputStream;
	/**
	 * write() dereferences this without a null check, so it needs a socket to have reached the
	 * handshake stage first.
	 */
	private OutputStream outputStream;

	private Handler pingHandler;
    /**
     * Re-posts itself after every run, so once started it keeps pinging until connectionFailed
     * removes its callbacks.
     */
    private Runnable pingRunnable = new Runnable() {

        @Override
        public void run() {

            // Control frames use three bytes: action code, message code and a third byte, here
            // zero.
            byte[] pingRequest = {ControlAction.SYSTEM.code, SystemMessage.PING_REQUEST_CLIENT.code, 0};
            write(pingRequest);

            if (pingHandler != null) {
                pingHandler.postDelayed(this, PING_DELAY);
            }
        }
    };

    /**
     * Constructor. Prepares a new Wi-Fi connection service.
     * @param handler  A Handler to send messages back to the Activity
     */
    public WiFiConnectionService(Context context, Handler handler, String clientId, String clientVersion, String clientConfig) {
        this.handler = handler;
        this.clientId = clientId;
        this.clientVersion = clientVersion;
        this.clientConfig = clientConfig;
        this.context = context;
        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // constructor must run on a thread with a Looper, and pings are written from that thread.
        pingHandler = new Handler();
        // Clears the application-wide server type until a successful handshake sets it again.
        RemoteControlApplication.SERVER_TYPE = null;
    }

    /**
     * Write to the connection's output stream in an unsynchronized manner
     * @param out The bytes to write
     */
    @Override
    public void write(byte[] out) {
        try {
            // Any IOException here triggers the full teardown with a failure notice to the
            // Handler.
            outputStream.write(out);
            outputStream.flush();
        } catch (IOException e) {
            connectionFailed();
        }
    }

    /**
     * Indicate that the connection attempt failed and notify the UI Activity.
     */
    private void connectionFailed() {
        connectionFailed(true);
    }

    /**
     * Tear down the connection and, if requested, notify the UI Activity.
     */
    private void connectionFailed(boolean notify) {
        // Order matters: the ping is stopped first so it does not write to closing streams, the
        // close request is sent while the stream is still open, and the threads are cancelled
        // before the streams they read from are closed.
        Logger.debug(TAG, "connectionFailed");
        if (pingHandler != null) {
            pingHandler.removeCallbacks(pingRunnable);
        }
        if (outputStream != null) {
            try {
                // Best-effort notice to the server that the client is closing; a write failure is
                // ignored.
                byte[] message = {ControlAction.SYSTEM.code, SystemMessage.CLOSE_COMMUNICATION_REQUEST_CLIENT.code, 0};
                outputStream.write(message);
            } catch (IOException e) {
                //nothing - connection is already closed
            }
        }

        // Each cancel() sets that thread's canceling flag, so the IOException caused by the closed
        // stream or socket does not call connectionFailed a second time.
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (initCommunicationThread != null) {
            initCommunicationThread.cancel();
            initCommunicationThread = null;
        }
        if (inputConnectionThread != null) {
            inputConnectionThread.cancel();
            inputConnectionThread = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        if (wiFiSocket != null) {
            try {
                wiFiSocket.close();
            } catch (IOException e) {
            }
        }

        // Message what=6 with zero args and no object tells the Handler the connection failed.
        if (notify) {
            // Send a failure message back to the Activity
            Message msg = handler.obtainMessage(6, 0, 0, null);
            msg.sendToTarget();
        }
    }

    @Override
    public void close() {
        Logger.debug(TAG, "close");
        // The discovery thread is only cancelled here and in the connect methods, because
        // connectionFailed does not touch it; the teardown that follows is silent (notify false).
        if (serverDiscoveryThread != null) {
            serverDiscoveryThread.cancel();
            serverDiscoveryThread = null;
        }
        connectionFailed(false);
    }

    /**
     * Start the ServerDiscoveryThread to look for a server on the local network.
     */
    @Override
    public void connect() {
        Logger.debug(TAG, "connect()");

        // Restarts from scratch, so every existing worker thread is cancelled before discovery
        // begins.
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (initCommunicationThread != null) {
            initCommunicationThread.cancel();
            initCommunicationThread = null;
        }
        if (inputConnectionThread != null) {
            inputConnectionThread.cancel();
            inputConnectionThread = null;
        }
        if (serverDiscoveryThread != null) {
            serverDiscoveryThread.cancel();
            serverDiscoveryThread = null;
        }

        // The ServerDiscoveryThread constructor binds a UDP port, which can throw (for example if
        // the port is in use); that is reported as a failure.
        try {
            // Start the thread to discover the server
            serverDiscoveryThread = new ServerDiscoveryThread();
            serverDiscoveryThread.start();
        } catch (IOException e) {
            connectionFailed();
        }
    }

    /**
     * Called from the discovery thread with the address that answered; by then that thread has
     * already cleared serverDiscoveryThread, so its check finds null.
     */
    private void connect(InetAddress inetAddress) {
        Logger.debug(TAG, "connect inetAddress=" + inetAddress);

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (initCommunicationThread != null) {
            initCommunicationThread.cancel();
            initCommunicationThread = null;
        }
        if (inputConnectionThread != null) {
            inputConnectionThread.cancel();
            inputConnectionThread = null;
        }
        if (serverDiscoveryThread != null) {
            serverDiscoveryThread.cancel();
            serverDiscoveryThread = null;
        }

        try {
            // Start the thread to connect with the given device
            connectThread = new ConnectThread(inetAddress);
            connectThread.start();
        } catch (IOException e) {
            connectionFailed();
        }
    }

    /**
     * Start the InitCommunicationThread on a newly connected socket
     * @param socket  The Socket on which the connection was made
     */
    private synchronized void connected(Socket socket) {
        Logger.debug(TAG, "connected");

        wiFiSocket = socket;

        // Cancel the thread that completed the connection
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (initCommunicationThread != null) {
            initCommunicationThread.cancel();
            initCommunicationThread = null;
        }
        if (inputConnectionThread != null) {
            inputConnectionThread.cancel();
            inputConnectionThread = null;
        }

        try {
            // Reading socket options can throw SocketException, an IOException, which leads to
            // connectionFailed.
            Logger.debug(TAG, "socket buffer size " + socket.getSendBufferSize() + " no delay " + socket.getTcpNoDelay());

            // Start the thread that performs the initial handshake
            initCommunicationThread = new InitCommunicationThread(socket);
            initCommunicationThread.start();

        } catch (IOException e) {
            connectionFailed();
        }
    }

    /**
     * Runs on the InitCommunicationThread after the server accepts the handshake. The field is
     * cleared without cancelling the thread, since that thread finishes right after this returns,
     * and cancelling it would close the stream now handed to the reader.
     */
    private void connectionInitialised(InputStream inputStream, OutputStream outputStream, ServerType serverType) {

        this.inputStream = inputStream;
        this.outputStream = outputStream;

        initCommunicationThread = null;

        // Start the thread to manage the connection and perform transmissions
        inputConnectionThread = new InputConnectionThread(inputStream);
        inputConnectionThread.start();

        // Ping the server every PING_DELAY to keep the connection alive
        pingHandler.postDelayed(pingRunnable, PING_DELAY);

        // Notify the UI Activity that the connection is established
        Message msg = handler.obtainMessage(7, 0, 0, null);
        // Message what=7 tells the Handler the handshake succeeded.
        msg.sendToTarget();
    }

    /**
     * This thread runs during a connection with a remote device.
     * It handles all incoming transmissions.
     */
    private class InputConnectionThread extends Thread {
        private final String TAG = InputConnectionThread.class.getSimpleName();

        private final InputStream inputStream;
        private boolean canceling;

        public InputConnectionThread(InputStream inputStream) {
            Logger.debug(TAG, "create InputConnectionThread");
            this.inputStream = inputStream;
        }

        public void run() {
            Logger.debug(TAG, "BEGIN mConnectedThread");
            // Each read returns whatever bytes are available, up to MAX_MESSAGE_SIZE, and is
            // forwarded as one message, however the stream happens to split the bytes.
            byte[] buffer = new byte[RemoteControlApplication.MAX_MESSAGE_SIZE];
            int bytes;

            // Keep listening to the InputStream while connected
            while (true) {
                try {
                    // Read from the InputStream
                    bytes = inputStream.read(buffer);
                    Logger.debug(TAG, "received: " + Arrays.toString(buffer));

                    // read returns -1 when the server closes the stream; that is treated as a
                    // failure and the thread ends.
                    if (bytes <= 0) {
                        connectionFailed();
                        return;
                    }

                    // Copies only the bytes read so the buffer can be reused for the next read
                    // while the Handler processes the message.
                    byte[] message = new byte[bytes];
                    System.arraycopy(buffer, 0, message, 0, bytes);

                    Logger.debug(TAG, "Received message: " + new String(buffer));
                    // Send the obtained bytes to the UI Activity
                    handler.obtainMessage(2, bytes, -1, message)
                            .sendToTarget();

                } catch (IOException e) {
                    Logger.debug(TAG, "disconnected", e);
                    // When cancel() caused this exception the teardown is already under way, so it
                    // is not started again.
                    if (!canceling) {
                        connectionFailed();
                    }
                    break;
                }
            }
        }

        /**
         * Closing the stream makes the blocked read throw, which ends run().
         */
        public void cancel() {
            Logger.debug(TAG, "cancel");
            try {
                if (inputStream != null) {
                    canceling = true;
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger.debug(TAG, "IOException while closing InputStream during cancel");
            }
        }
    }


    /**
     * This thread performs the initial handshake with the server: it sends
     * the client information and waits for the server's answer.
     */
    private class InitCommunicationThread extends Thread {
        private final String TAG = InitCommunicationThread.class.getSimpleName();

        private final Socket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        private boolean canceling;

        public InitCommunicationThread(Socket socket) throws IOException {
            Logger.debug(TAG, "create InitCommunicationThread");
            this.mmSocket = socket;
            mmInStream = socket.getInputStream();
            mmOutStream = socket.getOutputStream();

            // Publishing the streams here lets write() and connectionFailed reach the socket while
            // the handshake is still pending.
            WiFiConnectionService.this.inputStream = mmInStream;
            WiFiConnectionService.this.outputStream = mmOutStream;
        }

        public void run() {
            Logger.debug(TAG, "BEGIN InitCommunicationThread");

            // For example, clientId "a", clientVersion "1" and clientConfig "x" give
            // "ci=a;cv=1;cc=x;".
            String config = "ci=" + clientId + ";cv=" + clientVersion + ";cc=" + clientConfig + ";";

            // getBytes() uses the platform's default charset.
            byte[] configBuffer = config.getBytes();
            // Three header bytes come before the config: the action, the message, and index 2 left
            // at zero. A 15-byte config gives an 18-byte frame.
            byte[] initCommunicationBuffer = new byte[configBuffer.length + 3];
            initCommunicationBuffer[0] = ControlAction.SYSTEM.code;
            initCommunicationBuffer[1] = SystemMessage.INIT_COMMUNICATION_REQUEST_CLIENT.code;
            System.arraycopy(configBuffer, 0, initCommunicationBuffer, 3, configBuffer.length);
            try {
                Logger.debug(TAG, "sending init data");
                mmOutStream.write(initCommunicationBuffer);
            } catch (IOException e) {
                initCommunicationFailed("write init message failed");
                return;
            }

            byte[] buffer = new byte[RemoteControlApplication.MAX_MESSAGE_SIZE];
            int bytes;

            try {
                // Read from the InputStream
                bytes = mmInStream.read(buffer);
                Logger.debug(TAG, "received: " + Arrays.toString(buffer));

                // A valid reply needs at least the action, message and server type bytes.
                if (bytes < 3) {
                    initCommunicationFailed("Invalid input message - less than 3 bytes received - " + bytes);
                    return;
                }
                ControlAction control = ControlAction.getByCode(buffer[0]);
                if (control != null && ControlAction.SYSTEM.equals(control)) {
                    SystemMessage systemMessage = SystemMessage.getByCode(buffer[1]);
                    if (systemMessage != null && SystemMessage.INIT_COMMUNICATION_REQUEST_SERVER_SUCCESS.equals(systemMessage)) {
                        // The third byte selects the server type; an unknown code leaves it null,
                        // and the handshake still succeeds.
                        RemoteControlApplication.SERVER_TYPE = ServerType.getByCode(buffer[2]);
                        Logger.debug(TAG, "Server Type is: " + (RemoteControlApplication.SERVER_TYPE == null ? "NULL" : RemoteControlApplication.SERVER_TYPE.name()));

                        // The service's stream fields were set in this thread's constructor, so
                        // these are this socket's streams.
                        connectionInitialised(WiFiConnectionService.this.inputStream, WiFiConnectionService.this.outputStream, RemoteControlApplication.SERVER_TYPE);
                    } else {
                        initCommunicationFailed("Invalid input message - unknown/invalid system message received - " + buffer[1]);
                    }
                } else {
                    initCommunicationFailed("Invalid input message - unknown/invalid control action received - " + buffer[0]);
                }

                Logger.debug(TAG, "Received message: " + new String(buffer));

            } catch (IOException e) {
                Logger.debug(TAG, "disconnected", e);
                // A cancel during the blocking read sets canceling, so no failure frame is sent.
                if (!canceling) {
                    initCommunicationFailed("IOException");
                }
            }
        }

        /**
         * Sends a failure frame to the server, ignores any error while sending it, and then tears
         * down with a notice to the Handler.
         */
        private void initCommunicationFailed(String reason) {
            Logger.debug(TAG, "initCommunicationFailed: " + reason);

            if (mmOutStream != null) {
                byte[] initCommunicationFailed = {ControlAction.SYSTEM.code, SystemMessage.INIT_COMMUNICATION_REQUEST_CLIENT_FAILED.code, 0};
                try {
                    mmOutStream.write(initCommunicationFailed);
                } catch (IOException e) {
                }
                connectionFailed();
            }
        }

        /**
         * Closing a socket's input stream also closes the socket, which unblocks the pending read.
         */
        private void cancel() {
            Logger.debug(TAG, "cancel");
            try {
                if (mmInStream != null) {
                    canceling = true;
                    mmInStream.close();
                }
            } catch (IOException e) {
                Logger.debug(TAG, "IOException while closing InputStream during cancel");
            }
        }
    }


    /**
     * This thread runs while attempting to make an outgoing connection
     * with a device. It runs straight through; the connection either
     * succeeds or fails.
     */
    private class ConnectThread extends Thread {
        private final String TAG = ConnectThread.class.getSimpleName();

        private final Socket mmSocket;
        private boolean canceling;
        private SocketAddress socketAddress;

        public ConnectThread(InetAddress inetAddress) throws IOException {
            // The server is expected at DEFAULT_PORT on the address that answered discovery.
            socketAddress = new InetSocketAddress(inetAddress, DEFAULT_PORT);
            mmSocket = new Socket();
        }

        public void run() {
            Logger.debug(TAG, "BEGIN ConnectThread");

            // Make a connection to the server socket
            try {
                // This is a blocking call and will only return on a
                // successful connection, a timeout or an exception
                mmSocket.connect(socketAddress, 5000);
                // Disables Nagle's algorithm so the small three-byte control frames are sent
                // without delay.
                mmSocket.setTcpNoDelay(true);
            } catch (IOException e) {
                Logger.debug(TAG, "unable to connect() socket");
                Logger.debug(TAG, "unable to close() socket during connection failure");
                if (!canceling) {
                    connectionFailed();
                }
                return;
            }

            // Reset the ConnectThread because we're done
            synchronized (WiFiConnectionService.this) {
                connectThread = null;
            }

            // Start the connected thread
            connected(mmSocket);
        }

        /**
         * Closing the socket aborts a blocking connect; the flag stops run() from reporting that
         * as a failure.
         */
        public void cancel() {
            try {
                canceling = true;
                mmSocket.close();
            } catch (IOException e) {
                Logger.debug(TAG, "IOException while closing socket during cancel");
            }
        }
    }

    /**
     * Broadcasts a discovery request and connects to the first address
     * other than this device that answers.
     */
    private class ServerDiscoveryThread extends Thread {
        private final String TAG = ServerDiscoveryThread.class.getSimpleName();
        private final DatagramSocket socket;
        private boolean canceling;

        private ServerDiscoveryThread() throws IOException {
            // Bound to the broadcast port, so the socket receives its own broadcast as well as
            // replies; run() skips the echo.
            socket = new DatagramSocket(DEFAULT_DISCOVERY_PORT);
            socket.setBroadcast(true);
            // If no reply arrives within 5000 ms, receive throws SocketTimeoutException and
            // discovery fails.
            socket.setSoTimeout(5000);
            // Requests a 3-byte receive buffer, the size of one control frame; the OS may choose a
            // different size.
            socket.setReceiveBufferSize(3);
        }

        @Override
        public void run() {
            try {
                InetAddress deviceAddress = getLocalAddress();
                byte[] sendBuffer = {ControlAction.SYSTEM.code, SystemMessage.DISCOVERY_REQUEST_CLIENT.code, 0};
                DatagramPacket packet = new DatagramPacket(sendBuffer, sendBuffer.length, getBroadcastAddress(), DEFAULT_DISCOVERY_PORT);
                Logger.debug(TAG, "sending DatagramPacket");
                socket.send(packet);
                Logger.debug(TAG, "DatagramPacket sent");
                byte[] buf = new byte[RemoteControlApplication.MAX_MESSAGE_SIZE];
                packet = new DatagramPacket(buf, buf.length);

                // Skip our own broadcast echo
                do {
                    socket.receive(packet);
                    Logger.debug(TAG, "Received response " + Arrays.toString(packet.getData()));
                    Logger.debug(TAG, "InetAddress " + packet.getAddress());
                } while (packet.getAddress().equals(deviceAddress));

                Logger.debug(TAG, "exiting loop");
                // Closes the UDP socket and clears the field under the service lock before
                // connecting, so connect(InetAddress) finds no discovery thread to cancel.
                synchronized (WiFiConnectionService.this) {
                    cancel();
                    serverDiscoveryThread = null;
                }

                // The sender's address stays readable from the packet after the socket is closed.
                connect(packet.getAddress());
            } catch (IOException e) {
                Logger.debug(TAG, "Error ");

                // If cancel() caused the exception, discovery was stopped on purpose and no
                // failure is reported.
                if (!canceling) {
                    socket.close();
                    connectionFailed();
                }
            }
        }

        public void cancel() {
            Logger.debug(TAG, "ServerDiscoveryThread.cancel");
            canceling = true;
            try {
                socket.close();
            } catch (Exception e) {
            }
        }

        private InetAddress getLocalAddress() throws IOException {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo wifiInformation = wifi.getDhcpInfo();
            int ipAddress = wifiInformation.ipAddress;

            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                quads[k] = (byte) ((ipAddress >> k * 8) & 0xFF);
            }
            return InetAddress.getByAddress(quads);
        }

        private InetAddress getBroadcastAddress() throws IOException {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo wifiInformation = wifi.getDhcpInfo();
            int ipAddress = wifiInformation.ipAddress;

            int subnet = wifiInformation.netmask;
            ipAddress = (ipAddress & subnet) | ~subnet;
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                quads[k] = (byte) ((ipAddress >> k * 8) & 0xFF);
            }
            return InetAddress.getByAddress(quads);
        }
    }
}
