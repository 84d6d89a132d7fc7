package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's result of a call (outside code, not available here):
 * b() is the response code, BillingClient.OK on success.
 */
public class e_2 {
    private final int responseCode;

    public e_2(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * This holds no debug message, unlike BillingResult.
     */
    public int b() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult " + responseCode;
    }
}
