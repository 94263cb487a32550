/*
 * A single shared instance, built from the application, that consumes purchases; the order id only
 * labels the error.
 */
package com.veltaren.android.controller;

import com.android.vending.billing.InAppBillingService;
import com.veltaren.android.UdemyApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PaymentController {
    private final UdemyApplication application;

    @Inject
    public PaymentController(UdemyApplication application) {
        this.application = application;
    }

    /**
     * Consumes the purchase so that it can be bought again; throws unless the billing service
     * answers OK.
     */
    public void consume(String orderId, String purchaseToken) {
        int response = InAppBillingService.consumePurchase(3, application.getPackageName(), purchaseToken);
        // Any answer but OK becomes an IllegalStateException carrying the order id and the code,
        // so callers must catch it or let it end their work.
        if (response != InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            throw new IllegalStateException("Consuming order " + orderId + " failed: " + response);
        }
    }
}
