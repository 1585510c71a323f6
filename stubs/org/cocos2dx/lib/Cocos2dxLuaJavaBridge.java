// Stand-in for the Cocos2d-x engine's Lua bridge: with no Lua here, it logs the call under the tag
// "Lua".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    /**
     * Always 0 here; in Cocos2d-x this native call runs the Lua global function.
     */
    public static int callLuaGlobalFunctionWithString(String function, String value) {
        Log.i("Lua", function + " " + value);
        return 0;
    }
}
