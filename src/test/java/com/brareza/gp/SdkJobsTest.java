/*
 * Drives each SDK job the way the example game does, through PaySdk and the dialogs it shows, with
 * the test GameServer configured per test to answer as the case needs. Most tests first call
 * startGame and, when a user is needed, the quickLogin helper, which opens the login dialog and
 * presses quick login. Results are read back from the server's recorded state, from toasts and
 * logs the SDK wrote, and from intents the game activity started.
 */
package com.brareza.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.BillingClient;
import com.brareza.gp.common.AesCipher;
import com.brareza.gp.common.UgameSdk;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the SDK, through the example game and PaySdk, against the game server stand-in. */
public class SdkJobsTest extends HostTestBase {
    /**
     * A one-element array lets lambdas store the id the login callback delivers; tests set it back
     * to null before logging in again.
     */
    private final String[] loggedIn = new String[1];

    private String quickLogin() {
        PaySdk.getInstance().login(game, userId -> loggedIn[0] = userId);
        click(latestDialog(), IdRes.btn_quick_login);
        // The id arrives only after the HTTP answer is posted to the main thread, so the helper
        // waits for it.
        waitFor(() -> loggedIn[0] != null);
        return loggedIn[0];
    }

    @Test
    public void startShowsForcedUpdateWhoseOkOpensTheStoreAndCancelClosesTheGame() {
        // These server settings make the version check in startGame show the forced update dialog.
        server.latestVersion = "2.0.0";
        server.forcedUpdate = true;
        startGame();
        Dialog dialog = latestDialog();
        assertEquals("新版本 2.0.0 已發佈", text(dialog, IdRes.message));
        click(dialog, IdRes.btn_ok);
        assertEquals("market://details?id=com.brareza.gp", waitForStartedActivity().getDataString());
        // The dialog is still showing after OK, so its cancel can be pressed, and that ends the
        // game activity.
        click(dialog, IdRes.btn_cancel);
        assertTrue(game.isFinishing());
    }

    @Test
    public void startShowsUpdateNoticeWhoseCancelClosesOnlyTheDialog() {
        // Without forcedUpdate the same version produces the notice, whose cancel closes only the
        // dialog.
        server.latestVersion = "2.0.0";
        startGame();
        Dialog dialog = latestDialog();
        click(dialog, IdRes.btn_cancel);
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void startWithoutFacebookIdShowsItsToastAndGoesOn() {
        // The metadata is removed before startGame so init runs without a Facebook app id.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.brareza.gp").applicationInfo.metaData.remove("FACEBOOK_APP_ID");
        startGame();
        // startGame returning at all shows that init still completed after the toast.
        assertEquals("Facebook ID 不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickLoginRegistersThenLogsInTheSameDevice() {
        startGame();
        String userId = quickLogin();
        assertTrue(server.hasUser(userId));
        assertEquals(userId, UgameSdk.getInstance().getUserId());
        // A successful login closes the login dialog.
        assertFalse(latestDialog().isShowing());
        waitForLog("AppEventsLogger", "event fb_mobile_complete_registration");
        // Reset so the second quickLogin waits for a new callback, which must carry the same id
        // for the same device and is tracked as a login.
        loggedIn[0] = null;
        assertEquals(userId, quickLogin());
        waitForLog("AppEventsLogger", "event fb_mobile_complete_login");
    }

    @Test
    public void accountLoginChecksNameThenPasswordWithTheServer() {
        String userId = server.addAccount("player1", "secret123");
        startGame();
        PaySdk.getInstance().login(game, id -> loggedIn[0] = id);
        Dialog dialog = latestDialog();
        // A 3-letter name is refused locally with the name tip, before any request.
        type(dialog, IdRes.edt_general_name, "abc");
        type(dialog, IdRes.edt_psw, "wrong123");
        click(dialog, IdRes.btn_login);
        assertEquals(game.getString(R.string.user_input_username_tips), ShadowToast.getTextOfLatestToast());
        type(dialog, IdRes.edt_general_name, "player1");
        // With a valid name and the wrong password, the request reaches the server, whose refusal
        // text is shown as a toast; the dialog stays open.
        click(dialog, IdRes.btn_login);
        waitForToast("用戶名或密碼錯誤");
        type(dialog, IdRes.edt_psw, "secret123");
        click(dialog, IdRes.btn_login);
        waitFor(() -> loggedIn[0] != null);
        assertEquals(userId, loggedIn[0]);
    }

    @Test
    public void facebookLoginResultReachesTheDialogThroughTheHost() {
        startGame();
        PaySdk.getInstance().login(game, id -> loggedIn[0] = id);
        Dialog dialog = latestDialog();
        click(dialog, IdRes.btn_facebook_login);
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        // A cancelled result is only logged, and the dialog stays open for the second try.
        shadowOf(game).receiveResult(login, Activity.RESULT_CANCELED, null);
        waitForLog("brareza_log", "facebook login cancelled");
        assertTrue(dialog.isShowing());

        click(dialog, IdRes.btn_facebook_login);
        login = shadowOf(game).getNextStartedActivity();
        // An OK result carrying a token logs in through the server, which then has that user.
        shadowOf(game).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token-1"));
        waitFor(() -> loggedIn[0] != null);
        assertTrue(server.hasUser(loggedIn[0]));
    }

    @Test
    public void setUserInfoRecordsTheRoleAndWarnsOfRefunds() {
        startGame();
        String userId = quickLogin();
        // Marked before setUserInfo so the server's answer carries the refund warning shown as a
        // toast.
        server.markRefund(userId);
        PaySdk.getInstance().setUserInfo("role7", "s1");
        waitForToast("系統檢測到您有退款行為,如還惡意退款將會進行封號處理,如果有疑問請聯繫客服");
        // The server records server id, a slash, then role id; cusBase is the preference the
        // customer-service test waits on.
        assertEquals("s1/role7", server.role(userId));
        assertNotEquals("", game.getSharedPreferences("login", Context.MODE_PRIVATE).getString("cusBase", ""));
    }

    @Test
    public void googlePayIsCheckedByTheServerAndConsumed() {
        startGame();
        quickLogin();
        BillingClient.approveNextPurchase();
        // pay places the order first; after the consume log the server must show it paid, and
        // Adjust must get the 0.99 price of gem_60 as revenue.
        PaySdk.getInstance().pay(game, "role7", "s1", "gem_60", "gems", "order-1");
        waitForLog("brareza_log", "Consumption successful.");
        assertEquals("paid", server.orderState("order-1"));
        waitForLog("Adjust", "event pay_event revenue 0.99 USD");
    }

    @Test
    public void cancelledGooglePayLeavesTheOrderUnpaid() {
        startGame();
        quickLogin();
        // With no approveNextPurchase the flow ends with response 1, and the order that pay placed
        // stays "placed".
        PaySdk.getInstance().pay(game, "role7", "s1", "gem_60", "gems", "order-1");
        waitForLog("brareza_log", "purchase flow ended, response 1");
        assertEquals("placed", server.orderState("order-1"));
    }

    @Test
    public void paymentTheServerRefusesTracksNothingAndIsStillConsumed() {
        startGame();
        quickLogin();
        BillingClient.approveNextPurchase();
        // startPay skips placing the order, so the server refuses the purchase check, yet the
        // purchase is still consumed and Adjust logs nothing.
        PaySdk.getInstance().googlePay.startPay(game, "order-never-placed", "gem_60");
        waitForLog("brareza_log", "Consumption successful.");
        assertTrue(ShadowLog.getLogsForTag("Adjust").isEmpty());
    }

    @Test
    public void refusedOrderShowsTheServerMessage() {
        startGame();
        quickLogin();
        // An unknown sku is refused when the order is placed; the server's message is toasted and
        // no order is recorded.
        PaySdk.getInstance().pay(game, "role7", "s1", "no_such_sku", "gems", "order-1");
        waitForToast("商品不存在");
        assertNull(server.orderState("order-1"));
    }

    @Test
    public void webChannelOpensTheOrderPage() {
        // Channel code 400 sends pay straight to the web order page.
        server.channelCode = "400";
        startGame();
        quickLogin();
        PaySdk.getInstance().pay(game, "role7", "s1", "gem_60", "gems", "order-2");
        assertEquals(server.baseUrl() + "pay?cpOrderId=order-2", waitForStartedActivity().getDataString());
    }

    @Test
    public void payOptionsOpenThePageTheInstalledAppOrTheInstallPrompt() {
        // Channel code 500 shows the pay option dialog. payDialog is set back to null before each
        // later pay so waitFor sees the new dialog, not the old one.
        server.channelCode = "500";
        startGame();
        quickLogin();
        PaySdk.getInstance().pay(game, "role7", "s1", "gem_60", "gems", "order-3");
        waitFor(() -> UgameSdk.getInstance().payDialog != null);
        click(UgameSdk.getInstance().payDialog, IdRes.btn_other_pay);
        assertEquals(server.baseUrl() + "pay?cpOrderId=order-3", waitForStartedActivity().getDataString());

        UgameSdk.getInstance().payDialog = null;
        PaySdk.getInstance().pay(game, "role7", "s1", "gem_60", "gems", "order-4");
        waitFor(() -> UgameSdk.getInstance().payDialog != null);
        // With the pay app not installed, this option shows the install prompt, whose OK opens the
        // store page for com.example.payapp.
        click(UgameSdk.getInstance().payDialog, IdRes.btn_google);
        Dialog prompt = UgameSdk.getInstance().confirmDialog;
        assertEquals("請先安裝支付應用", text(prompt, IdRes.message));
        click(prompt, IdRes.btn_ok);
        assertEquals("market://details?id=com.example.payapp", waitForStartedActivity().getDataString());

        PackageInfo payApp = new PackageInfo();
        payApp.packageName = "com.example.payapp";
        // Once the package is installed, the same option starts its PayActivity with the sku and
        // cpOrderId extras.
        shadowOf(game.getPackageManager()).installPackage(payApp);
        UgameSdk.getInstance().payDialog = null;
        PaySdk.getInstance().pay(game, "role7", "s1", "gem_60", "gems", "order-5");
        waitFor(() -> UgameSdk.getInstance().payDialog != null);
        click(UgameSdk.getInstance().payDialog, IdRes.btn_google);
        Intent intent = waitForStartedActivity();
        assertEquals("com.example.payapp.PayActivity", intent.getComponent().getClassName());
        assertEquals("gem_60", intent.getStringExtra("sku"));
        assertEquals("order-5", intent.getStringExtra("cpOrderId"));
    }

    @Test
    public void userCentreBindsTheAccountWhoseNameThenFillsTheLogin() {
        startGame();
        String userId = quickLogin();
        PaySdk.getInstance().showDialog();
        Dialog centre = latestDialog();
        assertEquals("用戶ID:" + userId, text(centre, IdRes.userInfo));
        click(centre, IdRes.bind_username);
        Dialog bind = latestDialog();
        type(bind, IdRes.bind_name, "player1");
        type(bind, IdRes.bind_psw, "secret123");
        // Binding sends the password to the server as typed, while the login preferences keep it
        // in another form that the next login dialog decrypts back into the field.
        click(bind, IdRes.btn_bind_login);
        waitForToast("綁定成功");
        assertEquals("secret123", server.accountPassword("player1"));
        assertNotEquals("secret123", game.getSharedPreferences("login", Context.MODE_PRIVATE).getString("userPwd", ""));

        PaySdk.getInstance().login(game, id -> loggedIn[0] = id);
        Dialog login = latestDialog();
        assertEquals("player1", text(login, IdRes.edt_general_name));
        assertEquals("secret123", text(login, IdRes.edt_psw));
    }

    @Test
    public void userCentreOpensCustomerServiceAndDeletesTheAccount() {
        startGame();
        String userId = quickLogin();
        // setUserInfo must finish and save cusBase before the customer-service button is used,
        // hence the wait.
        PaySdk.getInstance().setUserInfo("role7", "s1");
        waitFor(() -> !game.getSharedPreferences("login", Context.MODE_PRIVATE).getString("cusBase", "").isEmpty());
        PaySdk.getInstance().showDialog();
        click(latestDialog(), IdRes.bind_cus);
        assertEquals(server.baseUrl() + "service?userId=" + userId, waitForStartedActivity().getDataString());

        PaySdk.getInstance().showDialog();
        // Delete asks for confirmation first; only the positive button sends the request.
        click(latestDialog(), IdRes.bind_del);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("賬號已刪除");
        assertFalse(server.hasUser(userId));

        // With the server stopped, the same delete ends in HttpClient's failure path and the
        // network error toast.
        server.stop();
        PaySdk.getInstance().showDialog();
        click(latestDialog(), IdRes.bind_del);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("network error");
    }

    @Test
    public void recordEventReachesAdjustAndFacebook() {
        startGame();
        // The first name goes to Adjust and the second to Facebook's AppEventsLogger.
        PaySdk.getInstance().recordEvent(game, "level_token", "level_up");
        waitForLog("Adjust", "event level_token");
        waitForLog("AppEventsLogger", "event level_up");
    }

    @Test
    public void openUrlOpensTheDecryptedLinkAndNothingForAnEmptyOne() throws Exception {
        startGame();
        // An empty string starts nothing, while an AesCipher-encrypted link is decrypted and
        // opened.
        PaySdk.getInstance().openUrl("");
        assertNull(shadowOf(game).getNextStartedActivity());
        PaySdk.getInstance().openUrl(new AesCipher().encrypt("https://example.com/news"));
        assertEquals("https://example.com/news", waitForStartedActivity().getDataString());
    }

    @Test
    public void afterOnStopGetInstanceBuildsTheSdkAgain() {
        startGame();
        PaySdk first = PaySdk.getInstance();
        UgameSdk firstUgame = UgameSdk.getInstance();
        // onStop makes the next getInstance build new PaySdk and UgameSdk objects; initComplete is
        // reset so the last wait sees the second init rather than the first.
        first.onStop();
        game.initComplete = false;
        PaySdk again = PaySdk.getInstance();
        assertNotEquals(first, again);
        assertNotEquals(firstUgame, UgameSdk.getInstance());
        assertNotNull(again.googlePay);
        waitFor(() -> game.initComplete);
    }
}
