/*
 * Opens one okhttp websocket per connect call and turns each listener event into a code and
 * message for the callback. Listener calls arrive on okhttp's threads, and report posts each one
 * to the main looper. mOpen tracks whether the socket has opened; it decides both the failure code
 * and whether sendMessage may write.
 */
package rsdk.webgame.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One game socket on okhttp's websocket client; every event reaches the callback on the UI thread.
 */
public class RWebSocket {

    /**
     * Shared by every instance. A read timeout of 0 means none, so an idle open socket is not
     * dropped for silence.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.SECONDS)
            .build();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final RWebSocketCallback mCallback;
    private WebSocket mWebSocket;
    /**
     * volatile because okhttp's threads write it while sendMessage reads it on the caller's
     * thread.
     */
    private volatile boolean mOpen;

    public RWebSocket(Context context, RWebSocketCallback callback) {
        mCallback = callback;
    }

    public void connect(String hostUrl) {
        Request request;
        try {
            request = new Request.Builder().url(hostUrl).build();
        } catch (IllegalArgumentException e) {
            report("-1", e.getMessage());
            return;
        }
        mWebSocket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mOpen = true;
                report("1", response.message());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                report("2", text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close frame with the same code and reason, so the close
                // completes and onClosed follows.
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                mOpen = false;
                report("-2", code + " " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // A drop after opening reports -2, like a close. Before opening, a timeout gives
                // -3 and any other failure gives -1.
                String code = mOpen ? "-2" : t instanceof SocketTimeoutException ? "-3" : "-1";
                mOpen = false;
                report(code, String.valueOf(t.getMessage()));
            }
        });
    }

    public void sendMessage(String msg) {
        // Reports -99 when the socket was never connected, is not yet open, or when send refuses
        // the message, as it does once the socket is closing.
        if (mWebSocket == null || !mOpen || !mWebSocket.send(msg)) {
            report("-99", "not connected");
        }
    }

    public void disconnect() {
        if (mWebSocket != null) {
            mWebSocket.close(1000, "disconnect");
        }
    }

    private void report(final String code, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCallback(code, msg);
            }
        });
    }
}
