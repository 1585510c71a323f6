// Stand-in for the channel SDK, which can't be had here: init succeeds with a non-empty code and
// key, answering the init notifier registered when init is called. Every call is logged under the
// tag "yygame"; every answer is posted to the main looper.
package com.yygamexiaomi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yygamexiaomi.notifier.InitNotifier;

public class Sdk {
    private static final Sdk instance = new Sdk();
    boolean initialised;

    public static Sdk getInstance() { return instance; }

    static void log(String message) { Log.i("yygame", message); }

    static void post(Runnable answer) { new Handler(Looper.getMainLooper()).post(answer); }

    public void onCreate(Activity activity) { log("onCreate"); }

    public void init(Activity activity, String code, String key) {
        log("init " + code + " " + key);
        boolean ok = initialised = code != null && !code.isEmpty() && key != null && !key.isEmpty();
        InitNotifier notifier = Platform.getInstance().initNotifier;
        post(() -> {
            if (ok) notifier.onSuccess();
            else notifier.onFailed("code and key must not be empty", "");
        });
    }

    public void exit(Activity activity) {
        log("exit: the channel's exit dialog, confirmed");
        post(() -> Platform.getInstance().exitNotifier.onSuccess());
    }

    public void onStart(Activity activity) { log("onStart"); }
    public void onRestart(Activity activity) { log("onRestart"); }
    public void onPause(Activity activity) { log("onPause"); }
    public void onResume(Activity activity) { log("onResume"); }
    public void onStop(Activity activity) { log("onStop"); }
    public void onDestroy(Activity activity) { log("onDestroy"); }
    public void onNewIntent(Intent intent) { log("onNewIntent " + intent); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }
}
