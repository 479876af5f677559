/*
 * Shows a full-screen web page overlay on top of a Cocos2d-x activity for Lua code and reports
 * back to Lua when the user closes it. All state is static and shared. init stores the activity.
 * openUrl stores a Lua callback handle and, on the UI thread, builds the overlay once, then reuses
 * it to load each URL with an optional checkbox. Pressing OK hides the overlay, and backToLua
 * sends a JSON result with the checkbox state to the callback on the GL thread and releases it.
 */
package com.common.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import kr.co.alsalin.bsg.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class HQToolHelper {
    private static Cocos2dxActivity activity;
    private static View view;
    private static TextView titleLabel;
    private static WebView webView;
    private static String title;
    private static String url;
    /**
     * -1 means no callback is pending; each handle is released once, either when openUrl replaces
     * it or after backToLua calls it.
     */
    private static int luaCallback = -1;
    private static CheckBox checkbox;
    private static Button okBtn;
    
    public static void init(Cocos2dxActivity activity){
        HQToolHelper.activity = activity;
    }
    
    /**
     * init must run first, or activity is null here. Each call replaces the stored Lua callback
     * and releases the one it replaces.
     */
    public static void openUrl(String url, String title, boolean showCheckbox, boolean check, final String checkboxText, int luacb){
        if(luaCallback != -1){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
        }
        luaCallback = luacb;
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                // view is null only on the first call; the overlay is then inflated, wired and
                // added to the activity once, and later calls only refill and show it.
                if(view == null){
                    view = LayoutInflater.from(activity).inflate(R.layout.webpage_layout, null);
                    titleLabel = view.findViewById(R.id.title);
                    webView = view.findViewById(R.id.webview);
                    checkbox = view.findViewById(R.id.checkBox);
                    okBtn = view.findViewById(R.id.ok_btn);
                    webView.setWebChromeClient(new WebChromeClient(){
                        @Override
                        public void onReceivedTitle(WebView view, String title){
                            super.onReceivedTitle(view, title);
                            // The page's own title is shown only when the caller passed no title;
                            // the check reads the stored title, which is cleared again on OK.
                            if(HQToolHelper.title == null){
                                titleLabel.setText(title);
                            }
                        }
                    });
                    okBtn.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            view.setVisibility(View.GONE);
                            HQToolHelper.title = null;
                            HQToolHelper.url = null;
                            backToLua();
                        }
                    });
                    activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if(showCheckbox){
                    checkbox.setText(checkboxText);
                    checkbox.setChecked(check);
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    // Unchecking the hidden checkbox makes the result report checked false instead
                    // of a state left over from an earlier call.
                    checkbox.setChecked(false);
                    checkbox.setVisibility(View.GONE);
                }
                // The title is stored before loadUrl so onReceivedTitle for this page sees whether
                // a caller title is set.
                HQToolHelper.title = title;
                HQToolHelper.url = url;
                if(title != null){
                    titleLabel.setText(title);
                }
                view.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        });
    }
    
    private static void backToLua(){
        if(luaCallback != -1){
            // Lua functions are invoked on the GL thread; the pending check runs on the UI thread
            // before posting.
            activity.runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    JSONObject json = new JSONObject();
                    try{
                        json.put("result", 0);
                        // Reads the checkbox state at the time the runnable runs on the GL thread.
                        json.put("checked", checkbox.isChecked());
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, json.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                    // Resetting to -1 after release keeps a second OK press or the next openUrl
                    // from releasing the same handle again.
                    luaCallback = -1;
                }
            }); 
        }
    }
}
