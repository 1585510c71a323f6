/*
 * Connects the game's Lua layer to a platform SDK that is reached through the Platform, Sdk, User,
 * Payment and Extend singletons. The host activity passes itself to onCreate, which stores it in
 * appActivity so later calls can use it. setParam then stores the product code and key once,
 * registers the result listeners, starts SDK init and may show an overlay-permission prompt.
 * Login, payment, role and extension calls go on to the SDK, and JSON strings from Lua are parsed
 * into SDK entities where needed. The listeners send each outcome back to Lua as an event name
 * with string arguments through ReflectionHelper.callLua, and the lifecycle methods pass the
 * activity's callbacks on to Sdk.
 */
package com.jalrazo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.jalrazo.ReflectionHelper;
import com.yygamexiaomi.BaseCallBack;
import com.yygamexiaomi.Extend;
import com.yygamexiaomi.Payment;
import com.yygamexiaomi.Platform;
import com.yygamexiaomi.Sdk;
import com.yygamexiaomi.User;
import com.yygamexiaomi.entity.GameRoleInfo;
import com.yygamexiaomi.entity.OrderInfo;
import com.yygamexiaomi.entity.ShareInfo;
import com.yygamexiaomi.entity.UserInfo;
import com.yygamexiaomi.notifier.ExitNotifier;
import com.yygamexiaomi.notifier.InitNotifier;
import com.yygamexiaomi.notifier.LoginNotifier;
import com.yygamexiaomi.notifier.LogoutNotifier;
import com.yygamexiaomi.notifier.PayNotifier;
import com.yygamexiaomi.notifier.SwitchAccountNotifier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class SdkHelper {
    /**
     * Set by onCreate and held until the next onCreate. Until then it is null, and every call
     * below that takes appActivity passes that null on.
     */
    public static AppActivity appActivity;
    /**
     * Both stay empty until setParam runs. The init retry in setQuickNotifier reads them back.
     * ProductKey also forms the suffix of the channel string sent on login.
     */
    public static String ProductCode = "";
    public static String ProductKey = "";
    /**
     * Makes setParam act only on its first call. Nothing in this class resets the flag, so later
     * calls with different values are ignored.
     */
    public static boolean IsYetSetParam = false;

    public static void onInitSDK(){
    }

    /**
     * Must run before setParam and the SDK calls, because it supplies the activity they pass on.
     * It also forwards activity creation to Sdk.
     */
    public static void onCreate(AppActivity activity) {
        appActivity = activity;
        Sdk.getInstance().onCreate(appActivity);
    }
    /**
     * The dialog appears only when the channel type is 0, the device runs API 23 (M) or later, and
     * the app cannot yet draw overlays. In every other case the method returns without doing
     * anything.
     */
    public static void alertWindow(){
        if(SdkHelper.getChannelType()==0){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if(!Settings.canDrawOverlays(appActivity)){
                    try {
                        //若没有权限，提示获取.
                        //这里主要是需要与用户交互，供用户确定，所以新建了一个Dialog
                        new AlertDialog.Builder(Cocos2dxActivity.getContext())
                                .setTitle("母包需要权限")
                                .setMessage("母包测试需要悬浮窗权限，android.permission.SYSTEM_ALERT_WINDOW，仅仅母包才会需要，子包不会提示。子包可以去除该权限。")
                                .setPositiveButton("允许", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //若允许了，则跳转到悬浮窗权限设置页
                                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + appActivity.getPackageName()));
                                        // Any result arrives at the activity's onActivityResult.
                                        // The relay method at the end of this class passes request
                                        // codes on to Sdk without looking at them.
                                        appActivity.startActivityForResult(intent, 95270);
                                    }
                                })
                                .setNegativeButton("拒绝", new DialogInterface.OnClickListener(){
                                    // Denying calls alertWindow again, which checks the permission
                                    // again, so the dialog keeps coming back while the permission
                                    // is missing.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //若不允许，再次询问是否需要权限
                                        SdkHelper.alertWindow();
                                    }
                                })
                                .show();
                    } catch (Throwable ex) {
                        // A failure while building or showing the dialog is reported to Lua with a
                        // tag naming this method and is not rethrown, so the caller, setParam,
                        // finishes normally.
                        ReflectionHelper.callLua("mid.wuqi.i", ex.getLocalizedMessage(), "alertWindow_exception");
                        ex.printStackTrace();
                    }

                }
            }
        }

    }
    /**
     * Registers one listener for each SDK outcome. setParam calls this before Sdk.init, so the
     * init listener is already in place when init reports back.
     */
    public static void setQuickNotifier() {
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String message, String trace) {
                // After an init failure, Lua shows a retry tip and init runs again 3000 ms later.
                // Each new failure comes back to this same listener, so the retry repeats every
                // three seconds for as long as init keeps failing. new Handler() binds to the
                // looper of the thread that delivers the failure.
                ReflectionHelper.callLua("sdk_showTip", "初始化失败,重试中...");
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        // The listener can reach only static state, so it re-sends the stored code
                        // and key. An empty ProductCode skips the retry.
                        if(!"".equals(ProductCode)) Sdk.getInstance().init(appActivity, ProductCode, ProductKey);
                    }
                }, 3000);
            }
        });

        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null user info sends no Lua event, so Lua receives neither success nor cancel.
                if(userInfo != null) {
                    // The third argument is the channel type, a dash and ProductKey; for example,
                    // type 3 with key "abc" gives "3-abc". Next come the user name and the
                    // channelId entry from the extras config.
                    ReflectionHelper.callLua("sdk_login_ok", userInfo.getUID(), userInfo.getToken(),
                            Extend.getInstance().getChannelType()+"-"+ProductKey, userInfo.getUserName(),SdkHelper.getExtrasConfig("channelId"));
                }
            }

            @Override
            public void onCancel() {
                ReflectionHelper.callLua("sdk_login_cancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                // Failure reuses the cancel event and drops the message and trace, so Lua cannot
                // tell a failed login from a cancelled one.
                ReflectionHelper.callLua("sdk_login_cancel");
            }
        });

        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                ReflectionHelper.callLua("sdk_logout");
            }

            @Override
            public void onFailed(String message, String trace) {
                ReflectionHelper.callLua("sdk_logout_failed");
                // On logout failure, Lua gets an event and the user also sees a long toast here.
                Toast.makeText(Cocos2dxActivity.getContext(), "注销失败!", Toast.LENGTH_LONG).show();
            }
        });

        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier(){

            @Override
            public void onSuccess(UserInfo userInfo) {
                // An account switch sends the same sdk_login_ok event with the same arguments as a
                // login, so Lua handles the new account as a fresh login. Cancel and failure of a
                // switch send nothing.
                if(userInfo != null) {
                    ReflectionHelper.callLua("sdk_login_ok", userInfo.getUID(), userInfo.getToken(),
                            Extend.getInstance().getChannelType()+"-"+ProductKey, userInfo.getUserName(),SdkHelper.getExtrasConfig("channelId"));
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String message, String trace) {

            }
        });
        Platform.getInstance().setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // The SDK order id, the game's own cpOrderID and the extras string set in pay are
                // all passed through unchanged.
                ReflectionHelper.callLua("sdk_pay_ok", sdkOrderID, cpOrderID, extrasParams);
            }

            @Override
            public void onCancel(String cpOrderID) {
                ReflectionHelper.callLua("sdk_pay_cancel", cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                // Only the order id reaches Lua; the message and trace are dropped.
                ReflectionHelper.callLua("sdk_pay_failed", cpOrderID);
            }
        });
        Platform.getInstance().setExitNotifier(new ExitNotifier(){

            @Override
            public void onSuccess() {
                // Sent only when the SDK's exit flow finishes; an exit failure stays silent.
                ReflectionHelper.callLua("sdk_self_exit");
            }

            @Override
            public void onFailed(String message, String trace) {
            }

        });

    }

    /**
     * Ignores every call after the first.
     */
    public static void setParam(String pCode, String pKey) {
        if(!IsYetSetParam){
            ProductCode = pCode;
            ProductKey = pKey;
            IsYetSetParam=true;
            // Listeners are registered before init so the init result is delivered. The overlay
            // prompt comes last, after init has started.
            setQuickNotifier();
            Sdk.getInstance().init(appActivity, pCode, pKey);
            SdkHelper.alertWindow();
        }
    }
    public static void login() {
        User.getInstance().login(appActivity);
    }

    public static void logout() {
        User.getInstance().logout(appActivity);
    }

    /**
     * If the platform shows its own exit dialog, Sdk.exit handles exit and Lua hears back through
     * the exit listener. Otherwise a local confirmation dialog is shown, and its exit button ends
     * the process with System.exit(0) without reaching the listener. The other button only closes
     * the dialog.
     */
    public static void exit() {
        if (Platform.getInstance().isShowExitDialog())
            Sdk.getInstance().exit(appActivity);
        else {
            new AlertDialog.Builder(Cocos2dxActivity.getContext()).setTitle("退出").setMessage("确定退出吗？")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener () {
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    }).setNegativeButton("再玩会", null).show();
        }
    }

    /**
     * Expects one JSON object string holding both role and order fields. getString, getInt and
     * getDouble throw on a missing or unconvertible key, and that exception goes to the catch
     * below, so no payment starts.
     */
    public static void pay(String data) {
        try {

            JSONObject data1=new JSONObject(data);
            // Copies only nine role fields here; setGameRoleInfo sends a larger set built from the
            // same keys.
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(data1.getString("serverIDStr"));
            gameRoleInfo.setServerName(data1.getString("serverName"));
            gameRoleInfo.setGameRoleName(data1.getString("gameRoleName"));
            gameRoleInfo.setGameRoleID(data1.getString("gameRoleID"));
            gameRoleInfo.setGameUserLevel(data1.getString("gameRoleLevelStr"));
            gameRoleInfo.setVipLevel(data1.getString("vipLevelStr"));
            gameRoleInfo.setGameBalance(data1.getString("gameRoleBalanceStr"));
            gameRoleInfo.setPartyName(data1.getString("partyName"));
            gameRoleInfo.setRoleCreateTime(data1.getString("roleCreateTimeStr"));

            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(data1.getString("cpOrderID"));
            orderInfo.setGoodsName(data1.getString("goodsName"));
            // The goods description is taken from baseGoodsName, not from a description field.
            orderInfo.setGoodsDesc(data1.getString("baseGoodsName"));
            // count must parse as an int and amount as a double. A value like "6.0" is accepted
            // for amount, but a value that cannot be read as a number throws.
            orderInfo.setCount(data1.getInt("count"));
            orderInfo.setAmount(data1.getDouble("amount"));
            orderInfo.setGoodsID(data1.getString("goodsIDStr"));
            // The Ext string is carried with the order and comes back as extrasParams in the pay
            // success callback.
            orderInfo.setExtrasParams(data1.getString("Ext"));
            Payment.getInstance().pay(appActivity, orderInfo, gameRoleInfo);
        } catch (Throwable tr){
            ReflectionHelper.callLua("mid.wuqi.i", tr.getLocalizedMessage(), "pay_exception");
            // After reporting the exception with a tag, Lua is also asked to show a payment-error
            // tip to the player.
            ReflectionHelper.callLua("sdk_showTip", "支付异常了...");
            tr.printStackTrace();
        }
    }

    /**
     * Same parsing as pay, plus party, gender, power, profession and friend-list fields. Every key
     * is required. The flag m is passed unchanged to User.setGameRoleInfo.
     */
    public static void setGameRoleInfo(String params, boolean m) {
        try {
            JSONObject data=new JSONObject(params);
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(data.getString("serverIDStr"));
            gameRoleInfo.setServerName(data.getString("serverName"));
            gameRoleInfo.setGameRoleName(data.getString("gameRoleName"));
            gameRoleInfo.setGameRoleID(data.getString("gameRoleID"));
            gameRoleInfo.setGameBalance(data.getString("gameRoleBalanceStr"));
            gameRoleInfo.setVipLevel(data.getString("vipLevelStr"));
            gameRoleInfo.setGameUserLevel(data.getString("gameRoleLevelStr"));
            gameRoleInfo.setPartyName(data.getString("partyName"));
            gameRoleInfo.setRoleCreateTime(data.getString("roleCreateTimeStr"));
            gameRoleInfo.setPartyId(data.getString("partyId"));
            gameRoleInfo.setGameRoleGender(data.getString("gameRoleGender"));
            gameRoleInfo.setGameRolePower(data.getString("gameRolePowerStr"));
            gameRoleInfo.setPartyRoleId(data.getString("partyRoleId"));
            gameRoleInfo.setPartyRoleName(data.getString("partyRoleName"));
            gameRoleInfo.setProfessionId(data.getString("professionId"));
            gameRoleInfo.setProfession(data.getString("profession"));
            gameRoleInfo.setFriendlist(data.getString("friendlist"));
            User.getInstance().setGameRoleInfo(appActivity, gameRoleInfo, m);
        } catch (Throwable tr){
            // A parse or SDK failure is reported to Lua with its own tag, and no role info is
            // sent.
            ReflectionHelper.callLua("mid.wuqi.i", tr.getLocalizedMessage(), "setGameRoleInfo_exception");
            tr.printStackTrace();
        }
    }


    /**
     * alertWindow uses this channel type to decide whether to prompt.
     */
    public static int getChannelType() {
        return Extend.getInstance().getChannelType();
    }
    public static int getParentChannelType() {
        return Extend.getInstance().getParentChannelType();
    }
    public static  String getDeviceID() {
        return Extend.getInstance().getDeviceID(appActivity);
    }

    public static void uploadNode(String key, String value) {
        Extend.getInstance().uploadNode(appActivity, key, value);
    }

    public static String getExtrasConfig(String key) {
        return Extend.getInstance().getExtrasConfig(key);
    }
    public static boolean isFunctionSupported(int code) {
        return Extend.getInstance().isFunctionSupported(code);
    }

    public static String callFunction(int code) {
        return Extend.getInstance().callFunction(appActivity, code);
    }

    /**
     * Uses the Cocos2dx context cast to Activity instead of appActivity, so it works without
     * onCreate but throws ClassCastException if that context is not an Activity. Here and in
     * callFunctionWithParams exceptions reach the caller; the numbered variants catch them and
     * report them.
     */
    public static void callPlugin(int c,String param,String p1,String p2,String p3) {
        Extend.getInstance().callPlugin((Activity)Cocos2dxActivity.getContext(), c, param,p1,p2,p3);
    }

    public static void callFunctionWithParams(int code) {
        Extend.getInstance().callFunctionWithParams((Activity)Cocos2dxActivity.getContext(), code);
    }

    /**
     * Variants 1 to 4 differ only in how many extra arguments reach Extend. Each one reports an
     * exception to Lua with a tag of its own name.
     */
    public static void callFunctionWithParams1(int code, Object x1) {
        try {
            Extend.getInstance().callFunctionWithParams((Activity)Cocos2dxActivity.getContext(), code, x1);
        } catch (Throwable tr){
            ReflectionHelper.callLua("mid.wuqi.i", tr.getLocalizedMessage(), "callFunctionWithParams1_exception");
            tr.printStackTrace();
        }
    }
    public static void callFunctionWithParams2(int code, Object x1, Object x2) {
        try {
            Extend.getInstance().callFunctionWithParams((Activity)Cocos2dxActivity.getContext(), code, x1, x2);
        } catch (Throwable tr){
            ReflectionHelper.callLua("mid.wuqi.i", tr.getLocalizedMessage(), "callFunctionWithParams2_exception");
            tr.printStackTrace();
        }
    }

    public static void callFunctionWithParams3(int code, Object x1, Object x2, Object x3) {
        try {
            Extend.getInstance().callFunctionWithParams((Activity)Cocos2dxActivity.getContext(), code, x1, x2, x3);
        } catch (Throwable tr){
            ReflectionHelper.callLua("mid.wuqi.i", tr.getLocalizedMessage(), "callFunctionWithParams3_exception");
            tr.printStackTrace();
        }
    }

    public static void callFunctionWithParams4(int code, Object x1, Object x2, Object x3, Object x4) {
        try {
            Extend.getInstance().callFunctionWithParams((Activity)Cocos2dxActivity.getContext(), code, x1, x2, x3, x4);
        } catch (Throwable tr){
            ReflectionHelper.callLua("mid.wuqi.i", tr.getLocalizedMessage(), "callFunctionWithParams4_exception");
            tr.printStackTrace();
        }
    }
    /**
     * Packs the eight strings into a ShareInfo and sends it with code 108 through the same Extend
     * call as the numbered variants.
     */
    public static void callFunctionWithParamsShare(String title,String content,String imgPath,String imgUrl,String url,String type,String shareTo,String external){
        try {
            ShareInfo shareInfo=new ShareInfo();
            shareInfo.setTitle(title);
            shareInfo.setContent(content);
            shareInfo.setImgPath(imgPath);
            shareInfo.setImgUrl(imgUrl);
            shareInfo.setUrl(url);
            shareInfo.setType(type);
            shareInfo.setShareTo(shareTo);
            shareInfo.setExtenal(external);
            Extend.getInstance().callFunctionWithParams((Activity)Cocos2dxActivity.getContext(),108,shareInfo);
        } catch (Throwable tr){
            ReflectionHelper.callLua("mid.wuqi.i", tr.getLocalizedMessage(), "callFunctionWithParamsShare_exception");
            tr.printStackTrace();
        }
    }
    public static void callFunctionWithParamsCallBack(final int code) {
        // An unsupported code returns without a callback or any Lua event, so Lua must not wait
        // for a reply in that case.
        if(Extend.getInstance().isFunctionSupported(code)) {
            Extend.getInstance().callFunctionWithParamsCallBack(appActivity, code, new BaseCallBack() {
                @Override
                public void onSuccess(Object... params) {
                    // Only the first value is forwarded, as a string, together with the code so
                    // Lua can match replies to requests. A null first element throws in toString
                    // and is reported through the catch.
                    if(params!=null && params.length>0) {
                        try {
                            ReflectionHelper.callLua("sdk_callFunctionWithParamsCallBack_cb", params[0].toString(), code);
                        } catch (Throwable tr) {
                            ReflectionHelper.callLua("mid.wuqi.i", tr.getLocalizedMessage(), "callFunctionWithParamsCallBack_exception_"+code);
                        }
                    }
                }

                @Override
                public void onFailed(Object... params) {
                    // Failure sends only a diagnostic message naming the code; no result event
                    // goes to Lua.
                    ReflectionHelper.callLua("mid.wuqi.i", "callFunctionWithParamsCallBack "+code+" onFailed");
                }
            });
        }
    }

    /**
     * Each lifecycle relay passes appActivity to Sdk, so onCreate must have run first.
     */
    public static void onStart() {
        Sdk.getInstance().onStart(appActivity);
    }

    public static void onRestart() {
        Sdk.getInstance().onRestart(appActivity);
    }

    public static void onPause() {
        Sdk.getInstance().onPause(appActivity);
    }

    public static void onResume() {
        Sdk.getInstance().onResume(appActivity);
    }

    public static void onStop() {
        Sdk.getInstance().onStop(appActivity);
    }

    public static void onDestroy() {
        Sdk.getInstance().onDestroy(appActivity);
    }

    public static void onNewIntent(Intent intent) {
        // The new intent is forwarded without the activity.
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * Forwards every result, including the overlay-settings request started in alertWindow.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(appActivity, requestCode, resultCode, data);
    }
}
