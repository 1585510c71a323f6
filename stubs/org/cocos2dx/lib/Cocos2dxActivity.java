// Stand-in for the Cocos2d-x engine's activity: it keeps the running activity, and with no GL
// thread here, runOnGLThread runs the Runnable at once.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /**
     * Cocos2d-x queues this on its GL thread instead.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
