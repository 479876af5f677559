/**
 * Stand-in for the Facebook SDK's GraphRequest (not rebuilt here): the "me" request answers the id
 * and name of its token as the login result gave them, or an error for an unknown token. The
 * answer is posted to the main looper.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String TAG = "GraphRequest";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        Log.i(TAG, "newMeRequest userId=" + (accessToken == null ? null : accessToken.getUserId()));
        return new GraphRequest(accessToken, callback);
    }

    /**
     * This returns nothing, where the SDK returns the GraphRequestAsyncTask it started.
     */
    public void executeAsync() {
        Log.i(TAG, "executeAsync me");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                GraphResponse response;
                String[] user = accessToken == null ? null : AccessToken.lookUp(accessToken.getToken());
                if (user == null) {
                    response = new GraphResponse(new FacebookRequestError("unknown access token"));
                } else {
                    try {
                        object = new JSONObject();
                        object.put("id", user[0]);
                        if (user[1] != null) {
                            object.put("name", user[1]);
                        }
                        response = new GraphResponse(null);
                    } catch (JSONException e) {
                        object = null;
                        response = new GraphResponse(new FacebookRequestError(e.getMessage()));
                    }
                }
                Log.i(TAG, "me answered object=" + object + " error=" + response.getError());
                if (callback != null) {
                    callback.onCompleted(object, response);
                }
            }
        });
    }
}
