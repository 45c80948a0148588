// Stand-in for the Play billing sample helper's SkuDetails: a product id and its price.
package org.cocos2dx.javascript.util;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + " " + price;
    }
}
