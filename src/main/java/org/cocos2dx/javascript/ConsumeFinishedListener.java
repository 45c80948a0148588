/*
 * Receives the billing helper's consume result and only logs it. It stops early once the
 * activity's helper has been set to null.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import org.cocos2dx.javascript.util.IabHelper;
import org.cocos2dx.javascript.util.IabResult;
import org.cocos2dx.javascript.util.Purchase;

class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
    final AppActivity activity;

    ConsumeFinishedListener(AppActivity activity) {
        this.activity = activity;
    }

    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.d("HeroRPG", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        // if we were disposed of in the meantime, quit.
        if (activity.mHelper == null) return;

        // A successful consume is logged and nothing more. No item is granted or reported to the
        // script here.
        if (result.isSuccess()) {
            Log.d("HeroRPG", "Consumption successful. Provisioning.");
        }

        Log.d("HeroRPG", "End consumption flow.");
    }
}
