/*
 * Wraps one BillingClient whose purchase updates go to the PurchaseListener only when b() equals
 * BillingClient.OK and the list is non-null. The connection starts in the constructor and again on
 * demand. When launchPurchaseFlow is called before the client is ready, it stores a Runnable in
 * pendingFlows, and those run in order right after onReady once setup succeeds. consumePurchase
 * reports through onConsumed, and disconnect drops queued flows before ending the connection.
 */
package com.brareza.gp.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;
import com.brareza.gp.common.SdkLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Google Play billing client for GooglePay: connects it, launches purchase flows,
 * hands purchased updates to the listener, consumes purchases and disconnects. A purchase flow
 * asked for before the connection is ready waits for it.
 */
public class BillingHelper {

    /**
     * onReady fires once per successful setup, before any queued flows run. onConsumed receives
     * whatever the client reports for a consume, success or not.
     */
    public interface PurchaseListener {
        void onReady();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onConsumed(e_2 result, String purchaseToken);
    }

    private final Activity activity;
    private final PurchaseListener listener;
    private final BillingClient client;
    private final List<Runnable> pendingFlows = new ArrayList<>();
    /**
     * Set while startConnection is outstanding, so a second connect during setup does not start
     * another one.
     */
    private boolean connecting = false;

    public BillingHelper(Activity activity, final PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.client = new BillingClient(activity, new BillingClient.PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(e_2 result, List<Purchase> purchases) {
                if (result.b() == BillingClient.OK && purchases != null) {
                    listener.onPurchasesUpdated(purchases);
                } else {
                    // A cancelled flow lands here; the cancelled-payment test waits for "response
                    // 1" in this log.
                    SdkLog.logDebug("purchase flow ended, response " + result.b());
                }
            }
        });
        connect();
    }

    public void connect() {
        if (client.isReady() || connecting) {
            return;
        }
        connecting = true;
        client.startConnection(new BillingClient.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(e_2 result) {
                connecting = false;
                // On failure the queued flows are kept, not run, and they wait for the next
                // connect, such as the one the next launchPurchaseFlow call makes.
                if (result.b() != BillingClient.OK) {
                    SdkLog.logErrorMessage("billing setup failed, response " + result.b());
                    return;
                }
                listener.onReady();
                // Copies and clears before running, because a flow that still finds the client not
                // ready queues itself again, and adding to the list being iterated would throw
                // ConcurrentModificationException.
                List<Runnable> flows = new ArrayList<>(pendingFlows);
                pendingFlows.clear();
                for (Runnable flow : flows) {
                    flow.run();
                }
            }
        });
    }

    public void launchPurchaseFlow(final String sku, final String payload) {
        if (!client.isReady()) {
            // The Runnable calls this method again, so readiness is checked again when it runs
            // instead of launching blindly.
            pendingFlows.add(new Runnable() {
                @Override
                public void run() {
                    launchPurchaseFlow(sku, payload);
                }
            });
            connect();
            return;
        }
        e_2 result = client.launchBillingFlow(activity, sku, payload);
        SdkLog.logDebug("launch purchase flow " + sku + ", response " + result.b());
    }

    public void consumePurchase(Purchase purchase) {
        client.consumeAsync(purchase.a(), new BillingClient.ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(e_2 result, String purchaseToken) {
                listener.onConsumed(result, purchaseToken);
            }
        });
    }

    public void disconnect() {
        // Queued flows are dropped, not run.
        pendingFlows.clear();
        client.endConnection();
    }
}
