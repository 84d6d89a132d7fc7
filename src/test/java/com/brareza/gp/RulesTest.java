/*
 * Checks three rules using the game's own classes. The first is the bind dialog's local length
 * checks. The second is that HttpClient sends failures to onError on the main thread. The third is
 * that BillingHelper queues a purchase flow asked for while its connection is still being set up.
 */
package com.brareza.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;
import com.brareza.gp.account.BindAccountDialog;
import com.brareza.gp.billing.BillingHelper;
import com.brareza.gp.common.HttpClient;
import com.brareza.gp.common.SdkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules that the jobs rest on, where no server answer decides them. */
public class RulesTest extends HostTestBase {

    @Test
    public void bindAccountKeepsNameAndPasswordLengthsBeforeAnyRequest() {
        startGame();
        Dialog dialog = new BindAccountDialog(game).dialog;
        String nameTip = game.getString(R.string.user_input_username_tips);
        String pwdTip = game.getString(R.string.user_input_pwd_tips);
        // Each row is name, password and expected toast. Names of 3 and 17 letters get the name
        // tip. A 4-letter name with a 5-digit password and a 16-letter name with a 17-digit
        // password get the password tip, so names of 4 and 16 pass while passwords of 5 and 17
        // fail.
        String[][] cases = {
                {"abc", "secret123", nameTip},
                {"abcdefghijklmnopq", "secret123", nameTip},
                {"abcd", "12345", pwdTip},
                {"abcdefghijklmnop", "12345678901234567", pwdTip},
        };
        for (String[] c : cases) {
            // Reset so each row reads only the toast its own click produced; the toast is read
            // right after the click, with no waiting, so it must appear before any request.
            ShadowToast.reset();
            type(dialog, IdRes.bind_name, c[0]);
            type(dialog, IdRes.bind_psw, c[1]);
            click(dialog, IdRes.btn_bind_login);
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void httpClientHandsFailuresToOnErrorOnTheMainThread() {
        List<String> errors = new ArrayList<>();
        SdkCallback callback = new SdkCallback() {
            @Override
            public void onResult(String data, int code) {
                errors.add("result " + code);
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                // The assertion fails the test if onError ever runs off the main looper; a url is
                // recorded only when a Call exists.
                errors.add((call == null ? null : call.request().url()) + " " + code);
            }
        };
        // A null url fails while the Request is built, giving "null -1". The missing page answers
        // 404, which HttpClient routes to onError. Arrival order is not fixed, hence contains.
        HttpClient.post(null, new HashMap<>(), callback);
        HttpClient.post(server.baseUrl() + "missing.php", new HashMap<>(), callback);
        waitFor(() -> errors.size() == 2);
        assertTrue(errors.toString(), errors.contains("null -1"));
        assertTrue(errors.toString(), errors.contains(server.baseUrl() + "missing.php 404"));
    }

    @Test
    public void billingHelperKeepsAFlowAskedBeforeTheConnectionIsReady() throws Exception {
        startGame();
        List<String> events = new ArrayList<>();
        List<Purchase> bought = new ArrayList<>();
        // Without this the flow ends with response 1 and no purchase, as the cancelled-payment
        // test in SdkJobsTest shows.
        BillingClient.approveNextPurchase();
        BillingHelper helper = new BillingHelper(game, new BillingHelper.PurchaseListener() {
            @Override
            public void onReady() {
                events.add("ready");
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                events.add("purchased");
                bought.addAll(purchases);
            }

            @Override
            public void onConsumed(e_2 result, String purchaseToken) {
                events.add("consumed " + result.b());
            }
        });
        // Called straight after construction while connect is still outstanding, so the flow goes
        // to pendingFlows; "ready" before "purchased" shows it ran only after setup.
        helper.launchPurchaseFlow("gem_60", "order-9");
        waitFor(() -> events.size() == 2);
        assertEquals("[ready, purchased]", events.toString());
        // The purchase's b() must parse as JSON carrying the sku and payload handed to
        // launchPurchaseFlow.
        JSONObject json = new JSONObject(bought.get(0).b());
        assertEquals(1, bought.get(0).c());
        assertEquals("gem_60", json.getString("productId"));
        assertEquals("order-9", json.getString("developerPayload"));
    }
}
