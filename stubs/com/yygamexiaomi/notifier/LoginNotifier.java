// Stand-in for the channel SDK's LoginNotifier.
package com.yygamexiaomi.notifier;

import com.yygamexiaomi.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);
    void onCancel();
    void onFailed(String message, String trace);
}
