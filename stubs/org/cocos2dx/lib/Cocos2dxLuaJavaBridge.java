/** Stand-in for cocos2d-x's Cocos2dxLuaJavaBridge (the engine is not rebuilt here; there is no Lua). */
package org.cocos2dx.lib;

import android.util.Log;

/** Logs each call to Lua instead of making it, in lines tests can read. */
public final class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    private Cocos2dxLuaJavaBridge() {
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "callLuaFunctionWithString id=" + luaFunctionId + " value=" + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "releaseLuaFunction id=" + luaFunctionId);
        return 0;
    }
}
