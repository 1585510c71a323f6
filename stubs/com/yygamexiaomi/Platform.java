// Stand-in for the channel SDK's platform: it keeps the notifiers; the channel's own exit dialog
// is the system property yygame.exitDialog.
package com.yygamexiaomi;

import com.yygamexiaomi.notifier.ExitNotifier;
import com.yygamexiaomi.notifier.InitNotifier;
import com.yygamexiaomi.notifier.LoginNotifier;
import com.yygamexiaomi.notifier.LogoutNotifier;
import com.yygamexiaomi.notifier.PayNotifier;
import com.yygamexiaomi.notifier.SwitchAccountNotifier;

public class Platform {
    private static final Platform instance = new Platform();
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static Platform getInstance() { return instance; }

    public void setInitNotifier(InitNotifier notifier) { initNotifier = notifier; }
    public void setLoginNotifier(LoginNotifier notifier) { loginNotifier = notifier; }
    public void setLogoutNotifier(LogoutNotifier notifier) { logoutNotifier = notifier; }
    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) { switchAccountNotifier = notifier; }
    public void setPayNotifier(PayNotifier notifier) { payNotifier = notifier; }
    public void setExitNotifier(ExitNotifier notifier) { exitNotifier = notifier; }

    public boolean isShowExitDialog() { return Boolean.getBoolean("yygame.exitDialog"); }
}
