/*
 * Drives the page's WebSocket bridge calls by socket name and waits for the javascript: callbacks
 * the bridge loads into the page, each of the form <name>.webSocketCallback(RSDKCode.<code>,...).
 * A socket is created under a name before it is connected, so every callback carries that name and
 * two names keep separate connections.
 */
package rsdk.webgame.websocket;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import rsdk.webgame.App;
import rsdk.webgame.AppRunner;
import standin.GameSocket;

/** The page's game sockets through the bridge, against the stand-in game socket. */
@RunWith(AppRunner.class)
public class WebSocketTest {

    /**
     * Middle part shared by every callback URL; putting the socket name in front and a result code
     * after it gives the text to wait for.
     */
    private static final String CALLBACK = ".webSocketCallback(RSDKCode.";

    @Test
    public void connectSendAndDisconnectReachThePage() throws Exception {
        App app = App.start();
        app.page.createWebSocket("ws1");
        app.page.connectWebSocket("ws1", GameSocket.URL);
        app.awaitJs("ws1" + CALLBACK + "RET_WEBSOCKET_CONNECT_SUCCEED,");
        app.page.sendWebSocketMessage("ws1", "{\"cmd\":\"move\",\"to\":7}");
        // The server sends the message back, and the bridge passes it to the page as a quoted
        // JavaScript string with its inner quotes escaped.
        app.awaitJs("ws1" + CALLBACK + "RET_WEBSOCKET_RECEIVE_MSG_SUCCEED,\"{\\\"cmd\\\":\\\"move\\\",\\\"to\\\":7}\")");
        app.page.disconnectWebSocket("ws1");
        app.awaitJs("ws1" + CALLBACK + "RET_WEBSOCKET_CONNECT_DIS,");
        // Sending after the disconnect produces an error callback, not silence.
        app.page.sendWebSocketMessage("ws1", "late");
        app.awaitJs("ws1" + CALLBACK + "RET_WEBSOCKET_ERROR,");
    }

    @Test
    public void aPortWhereNothingListensFailsToConnect() throws Exception {
        App app = App.start();
        app.page.createWebSocket("ws1");
        // The port one above the server's is expected to have no listener, so the connect attempt
        // fails.
        app.page.connectWebSocket("ws1", "ws://127.0.0.1:" + (GameSocket.PORT + 1) + "/");
        // awaitJs given only the shared middle part returns the whole URL, which must start with
        // javascript: followed by ws1's fail code.
        assertTrue(app.awaitJs(CALLBACK).startsWith("javascript:ws1" + CALLBACK + "RET_WEBSOCKET_CONNECT_FAIL,"));
    }

    @Test
    public void twoSocketsUnderTwoNamesStayApart() throws Exception {
        App app = App.start();
        app.page.createWebSocket("ws1");
        app.page.createWebSocket("ws2");
        app.page.connectWebSocket("ws1", GameSocket.URL);
        app.awaitJs("ws1" + CALLBACK + "RET_WEBSOCKET_CONNECT_SUCCEED,");
        app.page.connectWebSocket("ws2", GameSocket.URL);
        app.awaitJs("ws2" + CALLBACK + "RET_WEBSOCKET_CONNECT_SUCCEED,");
        app.page.sendWebSocketMessage("ws2", "two");
        app.awaitJs("ws2" + CALLBACK + "RET_WEBSOCKET_RECEIVE_MSG_SUCCEED,\"two\")");
        // Disconnecting ws1 leaves ws2 open: ws2's next message still comes back.
        app.page.disconnectWebSocket("ws1");
        app.awaitJs("ws1" + CALLBACK + "RET_WEBSOCKET_CONNECT_DIS,");
        app.page.sendWebSocketMessage("ws2", "still");
        app.awaitJs("ws2" + CALLBACK + "RET_WEBSOCKET_RECEIVE_MSG_SUCCEED,\"still\")");
    }
}
