// Stand-in for Google Play Billing: a purchase the user made, read from its order JSON.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON holds "productId" (or a "productIds" array), "purchaseToken", "purchaseState"
 * (0 purchased, 2 pending) and "acknowledged".
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    private final boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this(originalJson, signature, new JSONObject(originalJson).optBoolean("acknowledged", false));
    }

    private Purchase(String originalJson, String signature, boolean acknowledged) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
        this.acknowledged = acknowledged;
    }

    /** The same purchase once acknowledged; its JSON and signature stay as they were. */
    Purchase acknowledgedCopy() {
        try {
            return new Purchase(originalJson, signature, true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        switch (json.optInt("purchaseState", 0)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 2:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    /**
     * The real class reads this flag from the purchase JSON; here it is kept apart, so
     * acknowledgedCopy can set it while getOriginalJson still returns the unchanged JSON.
     */
    public boolean isAcknowledged() {
        return acknowledged;
    }

    public List<String> getProducts() {
        return new ArrayList<>(getSkus());
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
