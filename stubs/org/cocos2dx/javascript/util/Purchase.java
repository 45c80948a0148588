// Stand-in for the Play billing sample helper's Purchase: an order made by the stand-in IabHelper,
// described by its original JSON (orderId, productId, purchaseToken, developerPayload) and a
// signature.
package org.cocos2dx.javascript.util;

public class Purchase {
    private final String orderId;
    private final String sku;
    private final String token;
    private final String developerPayload;
    private final String originalJson;
    private final String signature;

    /**
     * Fields come in separately here; the sample's Purchase parses them from its JSON string.
     */
    Purchase(String orderId, String sku, String token, String developerPayload,
            String originalJson, String signature) {
        this.orderId = orderId;
        this.sku = sku;
        this.token = token;
        this.developerPayload = developerPayload;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
