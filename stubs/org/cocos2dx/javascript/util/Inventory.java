// Stand-in for the Play billing sample helper's Inventory: the owned purchases and product details
// that a query returned.
package org.cocos2dx.javascript.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();

    Inventory() {
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** A new list each call, so callers may change it. */
    public List<SkuDetails> getAllSkuDetails() {
        return new ArrayList<>(skuDetails.values());
    }

    /** A new list each call, so callers may change it. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases.values());
    }

    /** The owned purchase of the product, or null. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
