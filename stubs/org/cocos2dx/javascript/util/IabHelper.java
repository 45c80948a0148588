// Stand-in for the Play billing sample helper (IabHelper): no store is contacted. A product can be
// bought only after a test calls markPaid(sku, price); bought products stay owned (in a static map,
// across helpers) until consumed. Every result reaches its listener posted on the main looper.
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final String TAG = "IabHelper";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final Object LOCK = new Object();
    /** Price of each product marked paid, by sku. */
    private static final Map<String, String> PAID = new HashMap<>();
    /** Owned, unconsumed purchases, by sku. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static final AtomicLong ORDER_COUNTER = new AtomicLong();

    /** The context is not needed: no billing service is bound. */
    public IabHelper(Context ctx) {
    }

    /** Marks a product as paid at the given price, so a purchase of it succeeds. */
    public static void markPaid(String sku, String price) {
        synchronized (LOCK) {
            PAID.put(sku, price);
        }
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup always succeeds in this stub, whereas the real helper binds the billing service
        // and reports a failure when that service is missing or does not support in-app billing.
        IabResult result = new IabResult(RESULT_OK, "Setup successful.");
        post(() -> {
            if (listener != null) listener.onIabSetupFinished(result);
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        synchronized (LOCK) {
            for (Purchase purchase : OWNED.values()) {
                inventory.addPurchase(purchase);
                if (querySkuDetails) {
                    inventory.addSkuDetails(
                            new SkuDetails(purchase.getSku(), PAID.get(purchase.getSku())));
                }
            }
            if (querySkuDetails && moreSkus != null) {
                for (String sku : moreSkus) {
                    if (PAID.containsKey(sku)) {
                        inventory.addSkuDetails(new SkuDetails(sku, PAID.get(sku)));
                    }
                }
            }
        }
        IabResult result = new IabResult(RESULT_OK, "Inventory refresh successful.");
        post(() -> {
            if (listener != null) listener.onQueryInventoryFinished(result, inventory);
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        Purchase purchase = null;
        // The Activity and request code are ignored and no purchase screen opens: the result is
        // posted straight to the listener, whereas the real helper starts the store's purchase
        // flow and reports through handleActivityResult.
        synchronized (LOCK) {
            if (!PAID.containsKey(sku)) {
                result = new IabResult(RESULT_USER_CANCELED, "User canceled / not paid");
            } else if (OWNED.containsKey(sku)) {
                result = new IabResult(RESULT_ITEM_ALREADY_OWNED, "Item already owned");
            } else {
                purchase = newPurchase(sku, extraData);
                OWNED.put(sku, purchase);
                result = new IabResult(RESULT_OK, "Success");
            }
        }
        Log.d(TAG, "Purchase of " + sku + ": " + result);
        Purchase delivered = purchase;
        post(() -> {
            if (listener != null) listener.onIabPurchaseFinished(result, delivered);
        });
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean removed = false;
        if (purchase != null) {
            synchronized (LOCK) {
                Purchase owned = OWNED.get(purchase.getSku());
                if (owned != null && owned.getToken().equals(purchase.getToken())) {
                    OWNED.remove(purchase.getSku());
                    removed = true;
                }
            }
        }
        IabResult result = removed
                ? new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned");
        post(() -> {
            if (listener != null) listener.onConsumeFinished(purchase, result);
        });
    }

    private static Purchase newPurchase(String sku, String developerPayload) {
        String orderId = "STANDIN." + ORDER_COUNTER.incrementAndGet() + "-" + UUID.randomUUID();
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", sku);
            json.put("purchaseToken", token);
            json.put("developerPayload", developerPayload == null ? JSONObject.NULL : developerPayload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The signature is always empty in this stub, whereas a real purchase carries the store's
        // signature, which the real helper checks against the app's public key.
        return new Purchase(orderId, sku, token, developerPayload, json.toString(), "");
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
