package org.cocos2dx.javascript;

import android.content.IntentFilter;
import android.util.Log;

import org.cocos2dx.javascript.util.IabBroadcastReceiver;
import org.cocos2dx.javascript.util.IabHelper;
import org.cocos2dx.javascript.util.IabResult;

/**
 * Runs when billing setup completes; on success it registers for purchase-update broadcasts and
 * marks setup as started.
 */
class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
    final AppActivity activity;
    SetupFinishedListener(AppActivity activity)
    {
        this.activity = activity;
    }

    public void onIabSetupFinished(IabResult result) {
        Log.d("HeroRPG", "Setup finished.");

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.d("HeroRPG", "Problem setting up in-app billing: " + result);
            // Clearing the helper makes the other billing callbacks return early, since each
            // checks it first.
            activity.mHelper = null;
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.mHelper == null) return;

        // Important: Dynamically register for broadcast messages about updated purchases.
        activity.mBroadcastReceiver = new IabBroadcastReceiver(activity);
        // The receiver is registered only after a successful setup, and IabStartSetUP is set only
        // after registration.
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver( activity.mBroadcastReceiver, broadcastFilter);

        activity.IabStartSetUP = true;
    }
}
