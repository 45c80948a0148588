/*
 * Handles the billing inventory query result. It stores the product details and prices on the
 * activity, triggers a recharge query, and then re-submits stored purchases for server
 * verification. It exits early if the helper has been set to null or the query failed.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import org.cocos2dx.javascript.util.IabHelper;
import org.cocos2dx.javascript.util.IabResult;
import org.cocos2dx.javascript.util.Inventory;
import org.cocos2dx.javascript.util.Purchase;

class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener {

    final AppActivity activity;

    InventoryQueryListener(AppActivity activity) {
        this.activity = activity;
    }

    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d("HeroRPG", "Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.mHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            return;
        }

        Log.d("HeroRPG", "Query inventory was successful.");

        // Replaces the activity's product detail list, which earlier queries may have set.
        activity.mSkuDetailsList = inventory.getAllSkuDetails();
        // With no products returned, the recharge query, the price map and the purchase
        // re-verification are all skipped. Only the final log runs.
        if (activity.mSkuDetailsList.size() > 0) {
            Log.d("HeroRPG", "Query inventory was successful.sku");
            // `RechargeQuery` is called before the price map below is filled for this query.
            activity.RechargeQuery();

            for (int i = 0; i < activity.mSkuDetailsList.size(); ++i) {
                String price = activity.mSkuDetailsList.get(i).getPrice();
                // Keys the map by product id, so a repeated id keeps the last price.
                activity.mPriceMap.put(activity.mSkuDetailsList.get(i).getSku(), price);
            }
            // Replaces the shared purchase list that `PurchaseFinishedListener` appends to.
            activity.mPurchaseList = inventory.getAllPurchases();
            for (int i = 0; i < activity.mPurchaseList.size(); ++i) {
                Purchase purchase = activity.mPurchaseList.get(i);
                // Only non-null purchases whose payload passes the activity's check go on to
                // `VerifyGoogle`.
                if (null != purchase && activity.verifyDeveloperPayload(purchase)) {
                    String payload = purchase.getDeveloperPayload();
                    String receipt = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    activity.VerifyGoogle(payload, receipt, signature);
                }
            }
        }
        Log.d("HeroRPG", "Initial inventory query finished; enabling main UI.");
    }
}
