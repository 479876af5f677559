/*
 * Clients are shared through getDefaultInstance, which runs on the default AsyncServer.
 * websocket() adds the upgrade headers and runs the request. It then completes both the returned
 * future and the callback, either with the connected socket or with an exception.
 */
package com.naver.kaleido;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.WebSocketHandshakeException;
import com.koushikdutta.async.http.WebSocketImpl;
import com.koushikdutta.async.http.callback.HttpConnectCallback;

// AsyncHttpClient whose websocket() reports the HTTP status code when the handshake fails.
class KaleidoAsyncHttpClient extends AsyncHttpClient {

    private static AsyncHttpClient INSTANCE;

    public KaleidoAsyncHttpClient(AsyncServer server) {
        super(server);
    }

    /**
     * Created on the first call and reused afterward.
     */
    public static AsyncHttpClient getDefaultInstance() {
        if (INSTANCE == null) {
            INSTANCE = new KaleidoAsyncHttpClient(AsyncServer.getDefault());
        }
        return INSTANCE;
    }

    @Override
    public Future<com.koushikdutta.async.http.WebSocket> websocket(final AsyncHttpRequest req, final String protocol, final WebSocketConnectCallback callback) {
        WebSocketImpl.addWebSocketUpgradeHeaders(req, protocol);

        final SimpleFuture<com.koushikdutta.async.http.WebSocket> ret = new SimpleFuture<com.koushikdutta.async.http.WebSocket>();
        // Setting the parent links the returned future to the HTTP request, so cancelling the
        // future cancels the request.
        ret.setParent(execute(req, new HttpConnectCallback() {
            @Override
            public void onConnectCompleted(Exception ex, AsyncHttpResponse response) {
                if (ex != null) {
                    // setComplete returns false when the future was already completed or
                    // cancelled; the callback is then skipped, so it fires at most once.
                    if (ret.setComplete(ex) && callback != null) {
                        callback.onCompleted(ex, null);
                    }
                    return;
                }

                com.koushikdutta.async.http.WebSocket webSocket = WebSocketImpl.finishHandshake(req.getHeaders(), response);
                if (webSocket == null) {
                    // Example: a server answering 401 instead of switching protocols yields
                    // "Unable to complete websocket handshake[401]"; the callback then receives
                    // this exception with a null socket.
                    ex = new WebSocketHandshakeException("Unable to complete websocket handshake[" + response.code() + "]");
                    if (!ret.setComplete(ex)) {
                        return;
                    }
                } else {
                    if (!ret.setComplete(webSocket)) {
                        return;
                    }
                }
                if (callback != null) {
                    callback.onCompleted(ex, webSocket);
                }
            }
        }));
        return ret;
    }
}
