// Stand-in for the channel SDK's sign-in: login needs init; a login while signed in switches
// account. Each new user has a new numeric uid and a random token.
package com.yygamexiaomi;

import android.app.Activity;

import com.yygamexiaomi.entity.GameRoleInfo;
import com.yygamexiaomi.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private int lastUid = 100000;
    private UserInfo user;

    public static User getInstance() { return instance; }

    public void login(Activity activity) {
        Sdk.log("login");
        Platform platform = Platform.getInstance();
        if (!Sdk.getInstance().initialised) {
            Sdk.post(() -> platform.loginNotifier.onFailed("the SDK is not initialised", ""));
            return;
        }
        boolean switching = user != null;
        String uid = String.valueOf(++lastUid);
        UserInfo signedIn = user = new UserInfo(uid, UUID.randomUUID().toString(), "player" + uid);
        if (switching) Sdk.post(() -> platform.switchAccountNotifier.onSuccess(signedIn));
        else Sdk.post(() -> platform.loginNotifier.onSuccess(signedIn));
    }

    public void logout(Activity activity) {
        Sdk.log("logout");
        if (user == null) {
            Sdk.post(() -> Platform.getInstance().logoutNotifier.onFailed("no user is signed in", ""));
        } else {
            user = null;
            Sdk.post(() -> Platform.getInstance().logoutNotifier.onSuccess());
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean m) {
        Sdk.log("setGameRoleInfo " + role.getGameRoleID() + " " + role.getGameRoleName() + " "
                + role.getServerID() + " " + role.getGameUserLevel() + " " + m);
    }
}
