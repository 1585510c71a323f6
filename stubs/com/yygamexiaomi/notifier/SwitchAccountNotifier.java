// Stand-in for the channel SDK's SwitchAccountNotifier.
package com.yygamexiaomi.notifier;

import com.yygamexiaomi.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);
    void onCancel();
    void onFailed(String message, String trace);
}
