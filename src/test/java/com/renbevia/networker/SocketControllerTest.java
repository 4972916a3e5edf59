/*
 * Runs SocketController against a real WebSocket server on loopback and queues every receiver
 * call, so a test can wait for the calls in order and then check that none follows. One case
 * covers connect, echo and close; the other covers a refused connection.
 */
package com.renbevia.networker;

import com.renbevia.networker.utils.interfaces.DataReceiver;
import com.renbevia.networker.utils.socket.SocketController;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class SocketControllerTest {

    /** Calls reaching the receiver, as "message|code|text" or "error|code". */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

    private final DataReceiver receiver = new DataReceiver() {
        @Override
        public void onMessage(String data, int code) {
            // The CONNECTED code is recorded on its own, so the first poll can expect exactly
            // "connected".
            calls.add(code == SocketController.CONNECTED ? "connected" : "message|" + code + "|" + data);
        }

        @Override
        public void onError(String errorMessage, int code) {
            calls.add("error|" + code);
        }
    };

    @Test
    public void reportsConnectThenEachTextFrame() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                conn.send("echo " + message);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        // The server starts on its own thread on port 0, a free port picked by the system; the
        // latch holds the client back until onStart reports the server started.
        server.start();
        started.await(5, TimeUnit.SECONDS);
        SocketController controller = new SocketController("ws://127.0.0.1:" + server.getPort() + "/", receiver);
        controller.connect();

        assertEquals("connected", calls.poll(5, TimeUnit.SECONDS));
        controller.sendData("{\"rid\":10}");
        String frame = calls.poll(5, TimeUnit.SECONDS);
        // Only the text after the last bar is compared; the code given with a data frame just has
        // to differ from 200.
        assertEquals("echo {\"rid\":10}", frame.substring(frame.lastIndexOf('|') + 1));
        assertNotEquals("200", frame.split("\\|")[1]);

        controller.getSocketClient().getClient().disconnect();
        server.stop();
        // A deliberate disconnect followed by a server stop must bring no further receiver call
        // within 300 ms.
        assertNull(calls.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void refusedConnectionReportsNoConnectionOnce() throws Exception {
        // Binding port 0 and then closing it yields a port that was just free, so the connect is
        // refused.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        new SocketController("ws://127.0.0.1:" + port + "/", receiver).connect();

        // The refusal must reach onError with code 2 once, with no second report.
        assertEquals("error|2", calls.poll(5, TimeUnit.SECONDS));
        assertNull(calls.poll(300, TimeUnit.MILLISECONDS));
    }
}
