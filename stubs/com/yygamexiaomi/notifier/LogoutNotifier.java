// Stand-in for the channel SDK's LogoutNotifier.
package com.yygamexiaomi.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
