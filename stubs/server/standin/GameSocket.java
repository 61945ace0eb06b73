package standin;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the game socket server the page connects to through connectWebSocket: a websocket
 * endpoint on 127.0.0.1 that answers each text message with the same text.
 */
public class GameSocket {

    public static final int PORT = 18766;
    public static final String URL = "ws://127.0.0.1:" + PORT + "/";

    static void register(StandInServer server) {
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", PORT)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                conn.send(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                if (conn == null) {
                    System.err.println("game socket: " + ex);
                    started.countDown();
                }
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        socket.setReuseAddr(true);
        socket.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
