/*
 * Runs two script requests one after the other: it queries orders first, then confirms them.
 * `InventoryQueryListener` reaches this path through the activity's `RechargeQuery`.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class RechargeQueryTask implements java.lang.Runnable {
    final AppActivity activity;
    RechargeQueryTask(AppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 先查询订单
        String realCallback = "g_HttpMgr.RechargeQueryOrderReq();";
        Cocos2dxJavascriptJavaBridge.evalString(realCallback);
        // 最后确认订单
		realCallback = "g_HttpMgr.RechargeConfirmReq();";
		Cocos2dxJavascriptJavaBridge.evalString(realCallback);
    }
}
