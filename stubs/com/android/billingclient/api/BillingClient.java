// Stand-in for Google Play Billing: a store connection that sells nothing: the user stays unpaid unless a test puts a purchase in place.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every answer arrives later, on the main thread. Each asked in-app product is listed at
 * {@link #PRICE}. With no purchase in place, the purchase flow reports USER_CANCELED and no
 * purchase is owned.
 */
public final class BillingClient {
    static final String PRICE = "\u20b9 99.00";

    /** The purchase the store holds for the user; only a test sets it. */
    private static Purchase storePurchase;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook (the app never calls it): puts an in-app purchase in the store, or none for null.
     * Not yet acknowledged, it is what the next purchase flow delivers; acknowledged, the flow
     * reports ITEM_ALREADY_OWNED. Owned purchases queries list it either way.
     */
    public static void setTestPurchase(Purchase purchase) {
        storePurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (ProductType.INAPP.equals(product.getProductType())) {
                details.add(new ProductDetails(product.getProductId(),
                        new ProductDetails.OneTimePurchaseOfferDetails(PRICE)));
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /** Opens no sheet: the outcome goes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = storePurchase;
        boolean sold = false;
        if (purchase != null) {
            for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
                sold |= purchase.getProducts().contains(item.getProductDetails().getProductId());
            }
        }
        if (!sold) {
            mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else if (purchase.isAcknowledged()) {
            mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
        } else {
            List<Purchase> purchases = new ArrayList<>(Collections.singletonList(purchase));
            mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = storePurchase;
        int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
        if (purchase != null && purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
            storePurchase = purchase.acknowledgedCopy();
            responseCode = BillingResponseCode.OK;
        }
        BillingResult billingResult = result(responseCode);
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(billingResult));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        if (storePurchase != null && ProductType.INAPP.equals(params.getProductType())) {
            purchases.add(storePurchase);
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }
}
