package com.adjust.sdk;

/**
 * Stand-in for Adjust's event (a measurement service, not available here).
 */
public class AdjustEvent {
    final String token;
    Double revenue;
    String currency;

    public AdjustEvent(String token) {
        // Unlike Adjust, this does not validate the token.
        this.token = token;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
