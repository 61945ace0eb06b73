/*
 * Implemented by the caller of RWebSocket to receive each socket event as a code with its text.
 */
package rsdk.webgame.websocket;

/**
 * What happens on a game socket: "1" connected, "-1" connect failed, "-2" connection closed or
 * dropped, "-3" connect timed out, "2" message received, "-99" error; always on the UI thread.
 */
public interface RWebSocketCallback {

    void onCallback(String code, String msg);
}
