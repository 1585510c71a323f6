// Stand-in for the channel SDK's callback of its extension functions.
package com.yygamexiaomi;

public interface BaseCallBack {
    void onSuccess(Object... params);
    void onFailed(Object... params);
}
