/*
 * Tells the game script to send its advertisement request by evaluating `g_HttpMgr.TakeAdvReq`.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class TakeAdvTask implements java.lang.Runnable {
    final AppActivity activity;
    TakeAdvTask(AppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        String realCallback = "g_HttpMgr.TakeAdvReq();";
        Cocos2dxJavascriptJavaBridge.evalString(realCallback);
    }
}
