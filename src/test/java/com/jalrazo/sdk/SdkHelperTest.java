/*
 * Tests the Java side of the Lua and channel bridge end to end under Robolectric. AppActivity is
 * launched, SdkHelper is called as the scripts would call it, and outcomes are read back from two
 * log tags: "yygame" for calls that reach the channel classes and "Lua" for answers sent back
 * through ReflectionHelper. The channel's answers are posted to the main looper, so every check
 * idles it first, which log() does. Channel settings are "yygame." system properties and
 * Payment.paid, and both are reset after each test. Each test starts with SdkHelper initialised
 * with code "code" and key "key", and with the logs cleared.
 */
package com.jalrazo.sdk;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.yygamexiaomi.Payment;
import com.yygamexiaomi.Platform;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Launches AppActivity as Android would and calls SdkHelper as the Lua scripts do. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {
    /**
     * The checks trace these fields through: cpOrderID o1, goodsIDStr g1, count 2, amount 6.5 and
     * gameRoleID r1 give the channel line "pay o1 g1 2 6.5 r1", and Ext x comes back in
     * sdk_pay_ok.
     */
    private static final String ORDER = "{serverIDStr:'s1',serverName:'S',gameRoleName:'Ann',gameRoleID:'r1',"
            + "gameRoleLevelStr:'9',vipLevelStr:'1',gameRoleBalanceStr:'5',partyName:'p',roleCreateTimeStr:'0',"
            + "cpOrderID:'o1',goodsName:'gem',baseGoodsName:'gems',count:2,amount:6.5,goodsIDStr:'g1',Ext:'x'}";
    /**
     * Replacing the closing brace appends the role-only keys, so ROLE holds every ORDER key plus
     * partyId and the rest. setGameRoleInfo needs these, and given ORDER alone it reports "No
     * value for partyId".
     */
    private static final String ROLE = ORDER.replace("}", ",partyId:'p1',gameRoleGender:'f',gameRolePowerStr:'7',"
            + "partyRoleId:'1',partyRoleName:'m',professionId:'2',profession:'mage',friendlist:'[]'}");
    private ActivityController<AppActivity> controller;

    @Before
    public void launch() {
        // setup() drives create, start and resume, so SdkHelper already holds this activity when
        // setParam runs.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // setParam does nothing while this static flag is true, as
        // setParamRunsOnceAndRetriesAFailedInit shows, so it is cleared first to make each test's
        // setParam initialise.
        SdkHelper.IsYetSetParam = false;
        SdkHelper.setParam("code", "key");
        // Idling delivers the init answer that was posted. The logs are then cleared, so each
        // test's log() sees only the lines its own calls cause.
        idle();
        ShadowLog.clear();
    }

    @After
    public void clearSettings() {
        // System properties and Payment.paid belong to the whole JVM and would carry channel
        // settings into the next test.
        System.getProperties().stringPropertyNames().stream().filter(name -> name.startsWith("yygame."))
                .forEach(System::clearProperty);
        Payment.paid = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first, because the channel's answers are posted to the main looper. It returns only
     * the message text of each line under the tag, oldest first.
     */
    private static List<String> log(String tag) {
        idle();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startHandsTheActivityToTheSdk() {
        // A second activity replaces launch's one in SdkHelper.appActivity. Its create logs only
        // onCreate, so SdkHelper.onCreate starts no init by itself.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().get();
        assertSame(activity, SdkHelper.appActivity);
        assertEquals(List.of("onCreate"), log("yygame"));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // restart() makes Android call onRestart and then onStart, which is why onStart sits
        // between onRestart and onResume in the expected order. The intent prints as Intent's
        // toString, "Intent { act=again }".
        controller.pause().stop().restart().resume().newIntent(new Intent("again")).pause().stop().destroy();
        String calls = String.join(",", log("yygame"));
        assertThat(calls, containsString("onPause,onStop,onRestart,onStart,onResume,onNewIntent Intent { act=again }"));
        assertThat(calls, containsString("onStop,onDestroy"));
    }

    @Test
    public void setParamRunsOnceAndRetriesAFailedInit() {
        // The flag is already set by launch, so this call changes nothing: ProductCode stays
        // "code" and the channel logs no init.
        SdkHelper.setParam("other", "other");
        assertEquals("code", SdkHelper.ProductCode);
        assertEquals(List.of(), log("yygame"));

        SdkHelper.IsYetSetParam = false;
        // Clearing the channel's init notifier checks that setParam registers its own before it
        // calls init. With the empty key the init fails, so Lua gets the retry tip. Within three
        // seconds exactly one retry runs, giving two "init code2 " lines; the trailing space is
        // the empty key.
        Platform.getInstance().setInitNotifier(null);
        SdkHelper.setParam("code2", "");
        assertEquals(List.of("sdk_showTip [\"初始化失败,重试中...\"]"), log("Lua"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("init code2 ", "init code2 "), log("yygame"));
        // As init never succeeded, the channel refuses the login. The failure reaches Lua as
        // sdk_login_cancel with no arguments, after the tip line.
        SdkHelper.login();
        assertThat(String.join(",", log("Lua")), containsString("],sdk_login_cancel []"));
    }

    @Test
    public void overlayPromptAsksUntilAllowed() {
        // The prompt was shown during launch. Declining it brings up a new dialog, not the same
        // one reopened.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("母包需要权限", shadowOf(prompt).getTitle());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(prompt, again);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting opens the system overlay settings for this package, started for a result with
        // code 95270. The result comes back through AppActivity.onActivityResult to the channel,
        // with RESULT_OK logged as -1.
        IntentForResult settings = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.intent.getAction());
        assertEquals("package:" + controller.get().getPackageName(), settings.intent.getDataString());
        assertEquals(95270, settings.requestCode);
        shadowOf(controller.get()).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("onActivityResult 95270 -1"), log("yygame"));

        // Neither alertWindow call shows a dialog, since the latest one is still the second
        // prompt. alertWindow skips the prompt when the channel type is 1, and again once overlays
        // may be drawn.
        System.setProperty("yygame.channelType", "1");
        SdkHelper.alertWindow();
        System.clearProperty("yygame.channelType");
        ShadowSettings.setCanDrawOverlays(true);
        SdkHelper.alertWindow();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginSendsTheUserAndASecondLoginSwitchesAccount() {
        System.setProperty("yygame.extras.channelId", "ch7");
        // Logging out first makes the next login a fresh sign-in, since the channel's User is a
        // singleton that may still hold a user. Clearing the log drops that logout's answers.
        SdkHelper.logout();
        idle();
        ShadowLog.clear();
        SdkHelper.login();
        idle();
        SdkHelper.login();
        List<String> lua = log("Lua");
        assertEquals(2, lua.size());
        for (String line : lua) {
            // The second login switches account, yet it also reaches Lua as sdk_login_ok. Each
            // line carries the uid, a 36-character token, 0-key, "player" plus the same uid (the
            // \1 back-reference) and the channelId extra ch7.
            assertTrue(line, line.matches("sdk_login_ok \\[\"(\\d+)\",\"[-0-9a-f]{36}\",\"0-key\",\"player\\1\",\"ch7\"]"));
        }
        assertNotEquals(lua.get(0), lua.get(1));
    }

    @Test
    public void logoutAnswersAndFailsWithNoUser() {
        SdkHelper.login();
        SdkHelper.logout();
        SdkHelper.logout();
        // The first logout has a user and answers sdk_logout. The second finds none, so Lua gets
        // sdk_logout_failed and a toast is shown. The leading comma requires the login's answer to
        // come before them.
        assertThat(String.join(",", log("Lua")), containsString(",sdk_logout [],sdk_logout_failed []"));
        assertEquals("注销失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitUsesTheChannelDialogOrTheLocalOne() {
        System.setProperty("yygame.exitDialog", "true");
        // When the channel shows its own exit dialog, only its confirmation reaches Lua, as
        // sdk_self_exit. Without that dialog, SdkHelper shows its own.
        SdkHelper.exit();
        assertEquals(List.of("sdk_self_exit []"), log("Lua"));

        System.clearProperty("yygame.exitDialog");
        SdkHelper.exit();
        assertEquals("退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void payAnswersReachLua() {
        SdkHelper.pay(ORDER);
        assertEquals(List.of("pay o1 g1 2 6.5 r1"), log("yygame"));
        // Payment answers unpaid unless Payment.paid is set, and the failure names the order o1.
        assertEquals(List.of("sdk_pay_failed [\"o1\"]"), log("Lua"));

        Payment.paid = true;
        SdkHelper.pay(ORDER);
        // Index 1, because the first pay's failure is still in the log. The success carries the
        // channel's order id, then o1, then Ext's x.
        assertTrue(log("Lua").get(1).matches("sdk_pay_ok \\[\"[-0-9a-f]{36}\",\"o1\",\"x\"]"));
    }

    @Test
    public void payWithAMissingKeyShowsATip() {
        SdkHelper.pay(ORDER.replace(",Ext:'x'", ""));
        // The missing key's parse message goes to Lua tagged pay_exception, and a tip follows it.
        assertEquals(List.of("mid.wuqi.i [\"No value for Ext\",\"pay_exception\"]", "sdk_showTip [\"支付异常了...\"]"),
                log("Lua"));
    }

    @Test
    public void setGameRoleInfoReachesTheChannel() {
        SdkHelper.setGameRoleInfo(ROLE, true);
        // gameRoleLevelStr "9" is the level the channel receives, and the boolean arrives as the
        // last value.
        assertEquals(List.of("setGameRoleInfo r1 Ann s1 9 true"), log("yygame"));
        SdkHelper.setGameRoleInfo(ORDER, false);
        assertEquals(List.of("mid.wuqi.i [\"No value for partyId\",\"setGameRoleInfo_exception\"]"), log("Lua"));
    }

    @Test
    public void channelFactsComeFromTheChannel() {
        System.setProperty("yygame.channelType", "3");
        System.setProperty("yygame.parentChannelType", "2");
        System.setProperty("yygame.extras.k", "v");
        System.setProperty("yygame.functions", "5,108");
        assertEquals(3, SdkHelper.getChannelType());
        assertEquals(2, SdkHelper.getParentChannelType());
        // The id is 36 characters long and the same on each call, because Extend keeps it in
        // shared preferences once it is made.
        assertEquals(36, SdkHelper.getDeviceID().length());
        assertEquals(SdkHelper.getDeviceID(), SdkHelper.getDeviceID());
        assertEquals("v", SdkHelper.getExtrasConfig("k"));
        // "5,108" is split on commas, so 5 counts as supported and 6 does not.
        assertTrue(SdkHelper.isFunctionSupported(5));
        assertFalse(SdkHelper.isFunctionSupported(6));
    }

    @Test
    public void uploadNodeReachesTheChannel() {
        SdkHelper.uploadNode("level", "3");
        assertEquals(List.of("uploadNode level 3"), log("yygame"));
    }

    @Test
    public void callFunctionReturnsTheChannelsAnswer() {
        System.setProperty("yygame.functions", "5");
        System.setProperty("yygame.extras.5", "answer");
        assertEquals("answer", SdkHelper.callFunction(5));
    }

    @Test
    public void callPluginReachesTheChannel() {
        SdkHelper.callPlugin(1, "a", "b", "c", "d");
        assertEquals(List.of("callPlugin 1 a b c d"), log("yygame"));
    }

    @Test
    public void callFunctionWithParamsPassesEachFormAndReportsAThrow() {
        // Each arity passes its arguments on, in order, as the channel's varargs. Code 5 is not in
        // yygame.functions here, so the channel only logs them.
        SdkHelper.callFunctionWithParams(5);
        SdkHelper.callFunctionWithParams1(5, "a");
        SdkHelper.callFunctionWithParams2(5, "a", 2);
        SdkHelper.callFunctionWithParams3(5, "a", 2, "c");
        SdkHelper.callFunctionWithParams4(5, "a", 2, "c", 4);
        assertEquals(List.of("callFunctionWithParams 5 []", "callFunctionWithParams 5 [a]",
                "callFunctionWithParams 5 [a, 2]", "callFunctionWithParams 5 [a, 2, c]",
                "callFunctionWithParams 5 [a, 2, c, 4]"), log("yygame"));

        System.setProperty("yygame.functions", "108");
        // For 108 the channel treats the first argument as a ShareInfo, so a plain string throws
        // there. SdkHelper reports the throw to Lua, tagged callFunctionWithParams1_exception.
        SdkHelper.callFunctionWithParams1(108, "not a share");
        assertThat(log("Lua").get(0), containsString("\"callFunctionWithParams1_exception\"]"));
    }

    @Test
    public void shareSendsAShareInfo() {
        System.setProperty("yygame.functions", "108");
        // The eight strings become one ShareInfo sent under code 108, with the title first and the
        // url fifth.
        SdkHelper.callFunctionWithParamsShare("Title", "c", "p", "i", "http://u", "s", "f", "e");
        assertThat(String.join(",", log("yygame")), containsString("share Title http://u"));
        assertThat(String.join(",", log("Lua")), not(containsString("exception")));
    }

    @Test
    public void callFunctionWithParamsCallBackAnswersSupportedCodes() {
        System.setProperty("yygame.functions", "5,6");
        System.setProperty("yygame.extras.5", "ok");
        // Code 7 is not in yygame.functions and leaves no Lua line, so unsupported codes are
        // skipped before the channel is asked. Code 6 is supported but has no extras value, so the
        // channel answers onFailed.
        SdkHelper.callFunctionWithParamsCallBack(5);
        SdkHelper.callFunctionWithParamsCallBack(7);
        SdkHelper.callFunctionWithParamsCallBack(6);
        assertEquals(List.of("sdk_callFunctionWithParamsCallBack_cb [\"ok\",5]",
                "mid.wuqi.i [\"callFunctionWithParamsCallBack 6 onFailed\"]"), log("Lua"));
    }
}
