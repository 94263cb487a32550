// Stand-in for the Play in-app billing service. It owns no purchase, so consuming answers
// "not owned", unless a test has recorded the purchase token with recordPurchase first.
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final Set<String> purchases = new HashSet<>();

    /** For tests only. */
    public static synchronized void recordPurchase(String packageName, String purchaseToken) {
        purchases.add(packageName + "/" + purchaseToken);
    }

    /**
     * apiVersion is ignored here; the real service checks it and refuses unsupported versions.
     */
    public static synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchases.remove(packageName + "/" + purchaseToken)
                ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}
