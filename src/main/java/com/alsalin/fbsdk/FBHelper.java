/*
 * Wraps Facebook login and photo sharing behind the AbstractSDKFuncImpl interface, and reports
 * every result to one IEventListener. The constructor initialises the SDK, registers the login and
 * share callbacks on a single CallbackManager, and may restore a saved session. Results from
 * either flow only arrive once the host forwards onActivityResult to that manager. After a
 * successful Facebook login, an asynchronous Graph "me" request fetches the name before onLogin
 * fires. Credentials are kept in fields and in the "fb_login_state" preferences, while a separate
 * "facebook" preferences file holds the last_login flag that hasValidateLogin reads.
 */
package com.alsalin.fbsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.alsalin.sdkbase.AbstractSDKFuncImpl;
import com.alsalin.sdkbase.ErrorCode;
import com.alsalin.sdkbase.IEventListener;
import com.alsalin.sdkbase.SDKType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class FBHelper extends AbstractSDKFuncImpl {

    /**
     * uid, token and name start as empty strings, and every failure path below resets them to
     * empty strings; only the listener call receives nulls.
     */
    private String uid = "";
    private String token = "";
    private String name = "";
    /**
     * share stores these three values so the asynchronous share callbacks can echo them back to
     * the listener. They are never put into the content that is shared.
     */
    private String caption;
    private String content;
    private String url;
    private AccessToken accessToken;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private ProgressDialog progressDialog;
    private IEventListener listener;
    private Activity activity;

    private static final int sdkType = SDKType.FACEBOOK;
    private static final String sdkName = "facebook";

    private ShareDialog shareDialog;

    private static final String PERMISSION = "publish_actions";
    private static final String EMAIL = "email";

    /**
     * These read permissions are requested by login. The constructor adds only email.
     */
    private Collection<String> permissions = new ArrayList<String>();

    private boolean isAutoLogin = false;
    /**
     * Becomes true after a Graph lookup succeeds while a listener is set, or when the constructor
     * restores a saved uid and token. login checks it to skip the Facebook UI.
     */
    private boolean isLogin = false;

    /**
     * Read from the application's manifest meta-data in the constructor.
     */
    private boolean restoreLastLoginState = false;

    public FBHelper(Activity activity, Intent intent) {
        this.activity = activity;

        permissions.add(EMAIL);

        // The SDK is initialised before the CallbackManager and LoginManager are used, because
        // both depend on it.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered on LoginManager itself, so it receives the outcome of the
        // logInWithReadPermissions call made by login.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // uid and token are available straight from the access token. The name
                        // only arrives with the Graph response below.
                        FBHelper.this.accessToken = loginResult.getAccessToken();
                        FBHelper.this.uid = FBHelper.this.accessToken.getUserId();
                        FBHelper.this.token = FBHelper.this.accessToken.getToken();

                        GraphRequest request = GraphRequest.newMeRequest(
                                FBHelper.this.accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        // If "name" is missing, the JSONException skips
                                        // addLastLoginState and name keeps its previous value, but
                                        // the login is still reported below as successful.
                                        if (response.getError() == null) {
                                            try {
                                                FBHelper.this.name = object.getString("name");
                                                addLastLoginState();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // isLogin and the persisted credentials are updated
                                            // only when a listener is registered. Without a
                                            // listener, the fields hold the token but isLogin
                                            // stays false.
                                            if (FBHelper.this.listener != null) {
                                                FBHelper.this.isLogin = true;
                                                FBHelper.this.listener.onLogin(sdkType,
                                                        ErrorCode.NO_ERROR,
                                                        FBHelper.this.uid,
                                                        FBHelper.this.name,
                                                        FBHelper.this.token);

                                                // These three keys are what the constructor reads
                                                // back when RESTORE_LAST_LOGIN_STATE is true.
                                                SharedPreferences mSharedPreferences = FBHelper.this.activity.getSharedPreferences("fb_login_state", Activity.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                                editor.putString("id", FBHelper.this.uid);
                                                editor.putString("name", FBHelper.this.name);
                                                editor.putString("token", FBHelper.this.token);
                                                editor.commit();
                                            }
                                        } else {
                                            // A Graph error turns the whole login into a failure,
                                            // even though the Facebook login itself succeeded.
                                            FBHelper.this.isLogin = false;
                                            FBHelper.this.uid = "";
                                            FBHelper.this.name = "";
                                            FBHelper.this.token = "";
                                            if (FBHelper.this.listener != null) {
                                                FBHelper.this.listener.onLogin(sdkType,
                                                        ErrorCode.COMMON_ERROR,
                                                        null, null, null);
                                            }
                                        }
                                    }
                                });

                        // The request runs asynchronously, so the listener hears about the login
                        // only after the network round trip.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // The last_login flag is cleared even when no listener is set. The fields
                        // are reset only together with the listener call.
                        clearLastLoginState();
                        if (FBHelper.this.listener != null) {
                            FBHelper.this.isLogin = false;
                            FBHelper.this.uid = "";
                            FBHelper.this.name = "";
                            FBHelper.this.token = "";
                            FBHelper.this.listener.onLogin(sdkType, ErrorCode.COMMON_ERROR,
                                    null, null, null);
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        clearLastLoginState();
                        Log.e("FBHelper", "login error: " + e.getMessage());
                        if (FBHelper.this.listener != null) {
                            FBHelper.this.isLogin = false;
                            FBHelper.this.uid = "";
                            FBHelper.this.name = "";
                            FBHelper.this.token = "";
                            FBHelper.this.listener.onLogin(sdkType, ErrorCode.COMMON_ERROR,
                                    null, null, null);
                        }
                    }
                });

        shareDialog = new ShareDialog(activity);
        // Share outcomes come through the same CallbackManager. Each one reports the caption,
        // content and url that share stored before the dialog opened.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                FBHelper.this.listener.onShare(FBHelper.this.sdkType(),
                        ErrorCode.NO_ERROR,
                        FBHelper.this.caption, FBHelper.this.content, FBHelper.this.url);
            }

            @Override
            public void onCancel() {
                FBHelper.this.listener.onShare(FBHelper.this.sdkType(),
                        ErrorCode.USER_CANCEL,
                        FBHelper.this.caption, FBHelper.this.content, FBHelper.this.url);
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("facebook", e.getMessage());
                FBHelper.this.listener.onShare(FBHelper.this.sdkType(),
                        ErrorCode.SHARE_FAILED,
                        FBHelper.this.caption, FBHelper.this.content, FBHelper.this.url);
            }
        });

        // The App Link target is taken from the activity's current intent and is only logged.
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }

        try {
            // The boolean meta-data entry RESTORE_LAST_LOGIN_STATE decides whether credentials
            // saved by an earlier successful login are reloaded below.
            restoreLastLoginState = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getBoolean("RESTORE_LAST_LOGIN_STATE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (restoreLastLoginState) {
            SharedPreferences mSharedPreferences = activity.getSharedPreferences("fb_login_state", Activity.MODE_PRIVATE);
            String uid = mSharedPreferences.getString("id", "");
            String token = mSharedPreferences.getString("token", "");
            String name = mSharedPreferences.getString("name", "");

            // A restored session counts as logged in only when both uid and token are non-empty.
            // name may still be empty, and accessToken stays null.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                this.isLogin = true;
                this.uid = uid;
                this.token = token;
                this.name = name;
            }
        }
    }

    private void showLoginUI() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_facebook_login, null);
        this.activity.addContentView(layout, params);
        loginButton = layout.findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }

        });
    }

    @Override
    public boolean supportSDKType(int type) {
        return this.sdkType() == type;
    }

    @Override
    public void login(int sdkType) {
        // When already logged in, including a restored session, the cached credentials are
        // reported synchronously without contacting Facebook. Otherwise the result arrives later
        // through the login callback in the constructor.
        if (this.isLogin()) {
            this.listener.onLogin(sdkType, ErrorCode.NO_ERROR, this.uid, this.name, this.token);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }
    }

    @Override
    public void logout(int sdkType) {
        // Both preference files are cleared: the last_login flag through clearLastLoginState and
        // the stored credentials below, so the next restore finds nothing.
        this.isLogin = false;
        clearLastLoginState();
        LoginManager.getInstance().logOut();
        this.accessToken = null;
        if (null != this.listener) {
            this.listener.onLogout(sdkType);
        }

        SharedPreferences mSharedPreferences = activity.getSharedPreferences("fb_login_state", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("id");
        editor.remove("name");
        editor.remove("token");
        editor.commit();
    }

    @Override
    public void setAutoLogin(boolean autologin) {
        this.isAutoLogin = autologin;
    }

    @Override
    public boolean isLogin() {
        return this.isLogin;
    }

    @Override
    public String getUid() {
        return this.uid;
    }

    @Override
    public String getUsername() {
        return this.name;
    }

    @Override
    public String getToken() {
        return this.token;
    }

    /**
     * Sets the last_login flag in the "facebook" file, which is separate from the credential keys
     * in "fb_login_state". commit writes synchronously before returning.
     */
    private void addLastLoginState() {
        SharedPreferences sharedPreferences = activity
                .getSharedPreferences("facebook",
                        Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("last_login", true);
        editor.commit();
    }

    private void clearLastLoginState() {
        SharedPreferences sharedPreferences = activity
                .getSharedPreferences("facebook",
                        Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("last_login", false);
        editor.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must call this from its own onActivityResult, otherwise neither the
        // login callback nor the share callback ever fires.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setOnEventListener(IEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasValidateLogin() {
        // Reads the persisted last_login flag rather than isLogin. It stays true from a successful
        // Graph lookup until a cancel, an error or a logout clears it.
        return activity.getSharedPreferences("facebook", Activity.MODE_PRIVATE).getBoolean("last_login", false);
    }

    @Override
    public void share(String caption, String content, String url, String imagePath) {
        // Sharing requires isLogin, so a restored session is enough even though accessToken is
        // null.
        if (!isLogin()) {
            Log.d("FBHelper", "currSession is null or is not open");
            this.listener.onShare(sdkType, ErrorCode.SDK_NOT_LOGIN, caption, content, url);
            return;
        }
        this.caption = caption;
        this.content = content;
        this.url = url;

        // Only the image is shared. When the dialog cannot show photo content, APP_NOT_INSTALLED
        // is reported at once and no image is decoded.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            (new ShareImageTask()).execute(imagePath);
        } else {
            this.listener.onShare(this.sdkType(), ErrorCode.APP_NOT_INSTALLED, caption, content, url);
        }
    }

    @Override
    public String getAdId() {
        return "";
    }

    @Override
    public String sdkName() {
        return FBHelper.sdkName;
    }

    @Override
    public int sdkType() {
        return FBHelper.sdkType;
    }

    /**
     * Decodes the image on a background thread while a non-cancelable progress dialog blocks the
     * UI, then opens the ShareDialog on the UI thread.
     */
    private class ShareImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            // A dialog is created only when none is showing. With overlapping shares, the first
            // task to finish dismisses the shared dialog.
            if (FBHelper.this.progressDialog == null) {
                FBHelper.this.progressDialog = new ProgressDialog(FBHelper.this.activity);
                FBHelper.this.progressDialog.setCancelable(false);
                FBHelper.this.progressDialog.setCanceledOnTouchOutside(false);
                FBHelper.this.progressDialog.show();
            }
        }

        @Override
        protected Bitmap doInBackground(String... imagePaths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, filling outWidth without allocating pixels;
            // the bitmap it returns is discarded.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePaths[0], options);
            // The sample size is the integer ratio of width to 800. For example, width 2000 gives
            // 2, width 1000 gives 1, and width 800 or less gives 1.
            options.inSampleSize = options.outWidth > 800 ? options.outWidth / 800 : 1;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagePaths[0], options);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The dialog is dismissed and nulled before the result is checked, so the next share
            // creates a fresh one.
            if (FBHelper.this.progressDialog != null) {
                FBHelper.this.progressDialog.dismiss();
                FBHelper.this.progressDialog = null;
            }
            // If decoding fails, no share dialog appears and the share is reported as error 9.
            if (result != null) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(result)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                FBHelper.this.shareDialog.show(content);
            } else {
                FBHelper.this.listener.onShare(FBHelper.this.sdkType(),
                        ErrorCode.SHARE_FAILED,
                        FBHelper.this.caption, FBHelper.this.content, FBHelper.this.url);
            }
        }
    }
}
