/*
 * Lets Java answer the Lua scripts. The arguments are packed into one string at once, on the
 * caller's thread, and the reflective bridge call runs later, from whatever the running activity's
 * runOnGLThread does with it.
 */
package com.jalrazo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;

import java.util.Arrays;

/**
 * Calls a global Lua function on the engine's GL thread, with all the args as one JSON array
 * string. The engine's Lua bridge is found by reflection.
 */
public class ReflectionHelper {
    public static void callLua(final String function, Object... args) {
        // callLua("sdk_showTip", "tip") sends the string ["tip"], and a call with no args sends
        // [], as in sdk_login_cancel [].
        final String value = new JSONArray(Arrays.asList(args)).toString();
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class.forName("org.cocos2dx.lib.Cocos2dxLuaJavaBridge")
                            .getMethod("callLuaGlobalFunctionWithString", String.class, String.class)
                            .invoke(null, function, value);
                } catch (Throwable tr) {
                    // Any throw, a bridge class that cannot be found included, is only printed, so
                    // the caller gets no sign of it.
                    tr.printStackTrace();
                }
            }
        });
    }
}
