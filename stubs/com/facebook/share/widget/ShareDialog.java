/**
 * Stand-in for the Facebook SDK's ShareDialog (not rebuilt here): opens the stand-in share screen
 * (FacebookActivity) for a result and turns that result into the registered callback's
 * onSuccess, onCancel or onError.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    private static final String TAG = "ShareDialog";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "new ShareDialog for " + activity.getClass().getName());
    }

    /** Photo content is the only kind this stand-in shows. */
    public static boolean canShow(Class<?> contentType) {
        boolean canShow = contentType == SharePhotoContent.class;
        Log.i(TAG, "canShow " + contentType.getSimpleName() + " = " + canShow);
        return canShow;
    }

    public void registerCallback(CallbackManager callbackManager,
            final FacebookCallback<Sharer.Result> callback) {
        Log.i(TAG, "registerCallback");
        callbackManager.registerHandler(FacebookActivity.REQUEST_CODE_SHARE,
                new CallbackManager.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        deliver(resultCode, data, callback);
                    }
                });
    }

    /**
     * Takes only photo content and passes on just each photo's bitmap, whereas the Facebook SDK's
     * show accepts any ShareContent.
     */
    public void show(SharePhotoContent content) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            bitmaps.add(photo.getBitmap());
        }
        Log.i(TAG, "show photos=" + bitmaps.size());
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_SHARE);
        intent.putParcelableArrayListExtra(FacebookActivity.EXTRA_PHOTOS, bitmaps);
        activity.startActivityForResult(intent, FacebookActivity.REQUEST_CODE_SHARE);
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<Sharer.Result> callback) {
        String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        if (error != null) {
            Log.i(TAG, "share error: " + error);
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "share success");
            // This result carries no post id, unlike the Facebook SDK's Sharer.Result.
            callback.onSuccess(new Sharer.Result());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(TAG, "share cancelled");
            callback.onCancel();
        } else {
            Log.i(TAG, "share unexpected resultCode=" + resultCode);
            callback.onError(new FacebookException("unexpected share result code " + resultCode));
        }
    }
}
