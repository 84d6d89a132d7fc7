package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the Google Play Billing client (outside code, not available here). It answers on the
 * main thread, as the real client does. A purchase flow ends unpaid (the user cancelled) unless a
 * test has called approveNextPurchase(), which makes the next flow buy the sku with the payload in
 * the purchase json. A bought purchase can be consumed once; an unknown or consumed token fails.
 */
public class BillingClient {
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(e_2 result, List<Purchase> purchases);
    }

    public interface BillingClientStateListener {
        void onBillingSetupFinished(e_2 result);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(e_2 result, String purchaseToken);
    }

    private static final Map<String, Purchase> owned = new HashMap<>();
    private static boolean approveNext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesListener = listener;
    }

    /** For tests only: the next purchase flow is paid. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // This always connects at once with OK, while the real client binds to the Play service
        // and can fail.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new e_2(OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public e_2 launchBillingFlow(Activity activity, final String sku, final String payload) {
        if (!ready) {
            return new e_2(SERVICE_DISCONNECTED);
        }
        final Purchase purchase;
        synchronized (BillingClient.class) {
            // No purchase screen is shown. The result depends only on approveNextPurchase, and is
            // USER_CANCELED otherwise.
            purchase = approveNext ? buy(sku, payload) : null;
            approveNext = false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    purchasesListener.onPurchasesUpdated(new e_2(USER_CANCELED), null);
                } else {
                    purchasesListener.onPurchasesUpdated(new e_2(OK), Collections.singletonList(purchase));
                }
            }
        });
        return new e_2(OK);
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final boolean consumed;
        synchronized (BillingClient.class) {
            consumed = owned.remove(purchaseToken) != null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new e_2(consumed ? OK : ITEM_NOT_OWNED), purchaseToken);
            }
        });
    }

    private Purchase buy(String sku, String payload) {
        try {
            String token = UUID.randomUUID().toString();
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + token.substring(0, 8));
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("developerPayload", payload);
            json.put("purchaseToken", token);
            String text = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            // The signature is a Base64 SHA-256 digest of the json, not the RSA signature that
            // Google Play issues.
            Purchase purchase = new Purchase(token, text, 1, Base64.encodeToString(digest, Base64.NO_WRAP));
            owned.put(token, purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
