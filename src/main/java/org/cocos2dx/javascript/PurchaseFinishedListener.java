/*
 * Handles the end of a purchase flow. It stops if the helper is gone, the purchase failed or its
 * payload check fails. Otherwise it records the purchase and sends its payload, receipt and
 * signature to the activity for verification.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import org.cocos2dx.javascript.util.IabHelper;
import org.cocos2dx.javascript.util.IabResult;
import org.cocos2dx.javascript.util.Purchase;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    final AppActivity activity;

    PurchaseFinishedListener(AppActivity activity) {
        this.activity = activity;
    }

    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
    {
        Log.d("HeroRPG", "Purchase finished: " + result + ", purchase: " + purchase);

        // if we were disposed of in the meantime, quit.
        if (activity.mHelper == null) return;

        if (result.isFailure()) {//失败
            return;
        }
        // `verifyDeveloperPayload` is called here before the null check on `purchase` below.
        if (!activity.verifyDeveloperPayload(purchase)) {
            return;
        }

        Log.d("HeroRPG", "Purchase successful.");

        Log.d("HeroRPG", "Purchase is gas. Starting gas consumption.");
        if (purchase != null) {
            // Adds to the same list that an inventory query replaces. Purchases added before a
            // later inventory result are dropped from it then.
            activity.mPurchaseList.add(purchase);
            String payload = purchase.getDeveloperPayload();
            String receipt = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            activity.VerifyGoogle(payload, receipt, signature);
        }
    }
}
