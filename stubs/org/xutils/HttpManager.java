/** Small working replacement for xUtils' HTTP manager (only what the project calls). */
package org.xutils;

import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * Makes real HTTP GETs with HttpURLConnection, each on a new background thread, and calls the
 * callback on that thread: onStarted, onLoading as bytes arrive, then onSuccess or onError, then
 * onFinished. The result is the body as a String, or the saved File when a save path was given.
 */
public final class HttpManager {
    private static final String TAG = "xUtils.http";
    private static final int TIMEOUT_MILLIS = 15000;

    HttpManager() {
    }

    /**
     * Returns nothing, unlike xUtils, which returns a Cancelable, so a request can't be stopped
     * and onCancelled is never called. onWaiting is never called either.
     */
    public <T> void get(final RequestParams params, final Callback.CommonCallback<T> callback) {
        Log.i(TAG, "get " + params.getUri() + (params.getSaveFilePath() == null ? "" : " -> " + params.getSaveFilePath()));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                request(params, callback);
            }
        }, "xutils-get");
        thread.start();
    }

    @SuppressWarnings("unchecked")
    private static <T> void request(RequestParams params, Callback.CommonCallback<T> callback) {
        Callback.ProgressCallback<T> progress = callback instanceof Callback.ProgressCallback
                ? (Callback.ProgressCallback<T>) callback : null;
        if (progress != null) {
            progress.onStarted();
        }
        Object result = null;
        try {
            result = download(params, progress);
        } catch (IOException | RuntimeException ex) {
            Log.w(TAG, "get " + params.getUri() + " failed: " + ex);
            callback.onError(ex, false);
        }
        if (result != null) {
            try {
                // Only a String or a File is passed, with no conversion to other result types as
                // xUtils does. Through erasure, a callback declared for another T fails with a
                // ClassCastException inside its own onSuccess bridge, which is caught here and
                // reported as onError(ex, true).
                callback.onSuccess((T) result);
            } catch (RuntimeException ex) {
                Log.w(TAG, "onSuccess of " + params.getUri() + " threw: " + ex);
                callback.onError(ex, true);
            }
        }
        callback.onFinished();
    }

    /** Returns the body as a String, or the File it was saved to. */
    private static Object download(RequestParams params, Callback.ProgressCallback<?> progress) throws IOException {
        URLConnection opened = new URL(params.getUri()).openConnection();
        if (!(opened instanceof HttpURLConnection)) {
            throw new IOException("not an http(s) url: " + params.getUri());
        }
        HttpURLConnection conn = (HttpURLConnection) opened;
        HostnameVerifier verifier = x.Ext.getDefaultHostnameVerifier();
        if (conn instanceof HttpsURLConnection && verifier != null) {
            ((HttpsURLConnection) conn).setHostnameVerifier(verifier);
        }
        String savePath = params.getSaveFilePath();
        File file = savePath == null ? null : new File(savePath);
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            int code = conn.getResponseCode();
            // A status outside 200–299 becomes an IOException that reaches onError, where xUtils
            // reports an HttpException carrying the code.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + params.getUri());
            }
            long total = conn.getContentLengthLong();
            OutputStream out;
            if (file != null) {
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("cannot make folder " + parent);
                }
                out = new FileOutputStream(file);
            } else {
                out = new ByteArrayOutputStream();
            }
            long current = 0;
            boolean complete = false;
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (progress != null) {
                        progress.onLoading(total, current, true);
                    }
                }
                complete = true;
            } finally {
                out.close();
                if (!complete && file != null) {
                    file.delete();
                }
            }
            Log.i(TAG, "got " + current + " bytes, HTTP " + code + ", from " + params.getUri());
            if (file != null) {
                return file;
            }
            return new String(((ByteArrayOutputStream) out).toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
