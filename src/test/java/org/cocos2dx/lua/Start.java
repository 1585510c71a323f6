/*
 * Runs the game's first steps once against the channel classes on the test classpath, with the
 * code and key taken from system properties that default to empty strings. It asserts nothing; it
 * only idles the looper so the answers get logged.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrazo.sdk.SdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game in Robolectric as Android would, then plays the Lua scripts' first calls:
 * mvn test -Dtest=Start -Dcode=CODE -Dkey=KEY -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Robolectric.buildActivity(AppActivity.class).create().start().resume();
        SdkHelper.setParam(System.getProperty("code", ""), System.getProperty("key", ""));
        SdkHelper.login();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
