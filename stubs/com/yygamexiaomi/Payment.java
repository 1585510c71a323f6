// Stand-in for the channel SDK's billing: every order answers unpaid, unless a test sets paid.
package com.yygamexiaomi;

import android.app.Activity;

import com.yygamexiaomi.entity.GameRoleInfo;
import com.yygamexiaomi.entity.OrderInfo;

import java.util.UUID;

public class Payment {
    private static final Payment instance = new Payment();
    public static boolean paid;

    public static Payment getInstance() { return instance; }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Sdk.log("pay " + order.getCpOrderID() + " " + order.getGoodsID() + " " + order.getCount() + " "
                + order.getAmount() + " " + role.getGameRoleID());
        if (paid) {
            String sdkOrderID = UUID.randomUUID().toString();
            Sdk.post(() -> Platform.getInstance().payNotifier.onSuccess(sdkOrderID, order.getCpOrderID(), order.getExtrasParams()));
        } else {
            Sdk.post(() -> Platform.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", ""));
        }
    }
}
