// Stand-in for the channel SDK's extension functions. The channel's settings are system
// properties: yygame.channelType, yygame.parentChannelType, yygame.extras.<key> and
// yygame.functions (supported codes, comma-separated). callFunction answers the extras under the
// code's number; code 108 shares a ShareInfo.
package com.yygamexiaomi;

import android.app.Activity;
import android.content.SharedPreferences;

import com.yygamexiaomi.entity.ShareInfo;

import java.util.Arrays;
import java.util.UUID;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() { return instance; }

    public int getChannelType() { return Integer.getInteger("yygame.channelType", 0); }

    public int getParentChannelType() { return Integer.getInteger("yygame.parentChannelType", 0); }

    public String getDeviceID(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("yygame", Activity.MODE_PRIVATE);
        String id = preferences.getString("deviceID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("deviceID", id).apply();
        }
        return id;
    }

    public void uploadNode(Activity activity, String key, String value) { Sdk.log("uploadNode " + key + " " + value); }

    public String getExtrasConfig(String key) { return System.getProperty("yygame.extras." + key); }

    public boolean isFunctionSupported(int code) {
        return Arrays.asList(System.getProperty("yygame.functions", "").split(",")).contains(String.valueOf(code));
    }

    public String callFunction(Activity activity, int code) {
        Sdk.log("callFunction " + code);
        return isFunctionSupported(code) ? getExtrasConfig(String.valueOf(code)) : null;
    }

    public void callPlugin(Activity activity, int c, String param, String p1, String p2, String p3) {
        Sdk.log("callPlugin " + c + " " + param + " " + p1 + " " + p2 + " " + p3);
    }

    public void callFunctionWithParams(Activity activity, int code, Object... params) {
        Sdk.log("callFunctionWithParams " + code + " " + Arrays.toString(params));
        if (isFunctionSupported(code) && code == 108) {
            ShareInfo share = (ShareInfo) params[0];
            Sdk.log("share " + share.getTitle() + " " + share.getUrl());
        }
    }

    public void callFunctionWithParamsCallBack(Activity activity, int code, BaseCallBack callBack) {
        String answer = callFunction(activity, code);
        Sdk.post(() -> {
            if (answer != null) callBack.onSuccess(answer);
            else callBack.onFailed(code);
        });
    }
}
