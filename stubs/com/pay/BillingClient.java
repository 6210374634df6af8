package com.pay;

/**
 * Plain stand-in for an app-store billing service: this build has none, so it always answers
 * unpaid. The static field testPaid is for a test alone to set; while it is true every payment
 * answers paid.
 */
public final class BillingClient {
    /** Set by a test only: true makes pay() answer paid. */
    public static volatile boolean testPaid = false;

    private BillingClient() {
    }

    /**
     * Asks the billing service to charge price for productId.
     *
     * @return true when paid, false when unpaid (always, unless a test set testPaid)
     */
    public static boolean pay(String productId, double price) {
        return testPaid;
    }
}
