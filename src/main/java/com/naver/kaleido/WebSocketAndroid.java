/*
 * Connects to the push server over a WebSocket using the AndroidAsync client and feeds its events
 * back into the base WebSocket class. getConnectFuture builds the handshake GET with
 * authentication headers and a TLS context, then returns the library's connect future.
 * processConnectResult takes the connected socket and registers this object for its data, close
 * and end events. Incoming bytes go to the listener, and closes or failures clear the connected
 * flag. A failed handshake's status code is parsed from the exception message and passed to the
 * base class.
 */
package com.naver.kaleido;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpRequest;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

class WebSocketAndroid extends WebSocket
  implements DataCallback, CompletedCallback,
    AsyncHttpClient.WebSocketConnectCallback
{
  private com.koushikdutta.async.http.WebSocket socket = null;

  public WebSocketAndroid(PrivAuthentication authentication) {
    super(authentication);
    Util.SUPRESS_DEBUG_EXCEPTIONS = true;
  }

  @Override
  Future<com.koushikdutta.async.http.WebSocket> getConnectFuture() {
    String url = MessageFormat.format(Config.Kaleido.getPushURL().replace("ws://", "http://").replace("wss://", "https://"),
      Config.getProtocolVersion(), authentication.getWorkspaceKey());

    AsyncHttpRequest req = new AsyncHttpGet(url);
    req.setTimeout(getIdleTimeout());
    Map<String, String> headers = authentication.getHeaders();
    // Authentication headers are added first, then the fixed X-KALEIDO headers.
    for (String header : headers.keySet()) {
      req.addHeader(header, headers.get(header));
    }

    // add headers
    req.addHeader("X-KALEIDO-auth-type", authentication.getType().name());
    req.addHeader("X-KALEIDO-cuid", cid.getCuid().toString());
    req.addHeader("X-KALEIDO-client-num", Integer.toString(cid.getNum()));
    req.addHeader("X-KALEIDO-client-owner", cid.getOwner().toString());
    req.addHeader("X-KALEIDO-apigw-partner", Config.Kaleido.getApiGwConsumerId());

    AsyncHttpClient ahc = KaleidoAsyncHttpClient.getDefaultInstance();

    SSLContext sslContext;
    try {
      sslContext = SSLContext.getInstance("TLS");

      // default trust managers and hostname verification
      sslContext.init (null, null, new SecureRandom ());
      ahc.getSSLSocketMiddleware().setSSLContext(sslContext);

    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (KeyManagementException e) {
      e.printStackTrace();
    }

    // The null argument asks for no subprotocol, and this object receives the connect result
    // through onCompleted(Exception, WebSocket).
    return ahc.websocket(req, null, this);
  }

  void processConnectResult(Object socketObject) {
    // a websocket has been connected
    socket = (com.koushikdutta.async.http.WebSocket) socketObject;
    log.info("AndroidSocket: {} {} {} {}", socket.toString(), socket.isOpen(),
      socket.isPaused(), socket.isBuffering());

    socket.setDataCallback(this);
    socket.setClosedCallback(this);
    socket.setEndCallback(this);

  }

  @Override
  protected void onConnectException(Exception ex) {
    super.onConnectException(ex);

    if (ex instanceof ExecutionException) {
      ExecutionException ee = (ExecutionException) ex;

      // Only failures whose message contains this text are checked for a status code; all other
      // exceptions are handled by the base class alone.
      if (ee.getMessage().contains("Unable to complete websocket handshake"))
        handleAuthenticationFailure(ee.getMessage());
    }
  }
  
  private void handleAuthenticationFailure(String msg) {
    // Takes the first bracketed run of digits, so a message containing "[401]" gives 401; empty
    // brackets "[]" still match but then fail parseInt and are logged.
    Pattern pattern = Pattern.compile("\\[([0-9]*)\\]");
    Matcher matcher = pattern.matcher(msg);
    if (!matcher.find()) {
      log.error("Authentication failed but unable to parse status code");
      return;
    }

    int statusCode;
    try {
      statusCode = Integer.parseInt(matcher.group(1));
    } catch (Exception e) {
      log.error("Failed to parse authentication handshake failure code. " + e);
      return;
    }
    
    handleAuthenticationFailure(statusCode);
  }
  
  public void close() {
    if (socket != null) {
      log.info("|S#{}|| close WebSocketAndroid", Integer.toHexString(cid.getNum()));
      socket.close();
    }
    // The connected flag is cleared even when no socket was ever assigned.
    setConnected(false);
  }

  public void send(byte[] message) {
    // socket is only set by processConnectResult, so that call must come before send.
    socket.send(message);
  }

  @Override
  public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
    // getAllByteArray collects the whole buffer list into one array for each delivery.
    listener.receive(bb.getAllByteArray());
  }

  private void setConnected() {
    log.info("|S#{}|| WebSocket connection has succeeded", Integer.toHexString(cid.getNum()));
  }

  /**
   * onCompleted handler for connection closed
   */
  @Override
  public void onCompleted(Exception e) {
    log.info("|S#{}|| WebSocket is disconnected", Integer.toHexString(cid.getNum()));

    setConnected(false);
    if (e != null) {
      log.error(e.getMessage());
    }
  }

  /**
   * onCompleted handler for connection establishment
   */
  @Override
  public void onCompleted(Exception e, com.koushikdutta.async.http.WebSocket webSocket) {
    if (e != null) {
      log.error("|S#{}|| WebSocket connection has failed. {}", Integer.toHexString(cid.getNum()), e.toString());
      setConnected(false);
    } else {
      setConnected();
    }
  }
}
