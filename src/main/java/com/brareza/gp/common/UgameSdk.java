/*
 * Keeps one shared SDK object that reads the game ID, host, Facebook app ID and client secret from
 * manifest meta-data, then builds the endpoint URLs. It sends signed form posts to upload roles,
 * check versions and place orders. Each request map is signed with SignUtil before its signature
 * field is added. A response Status of "1" means success. User and device IDs persist in the
 * "login" preferences. init must run first with an activity context, because getInstance reuses
 * that context and several methods cast it to Activity.
 */
package com.brareza.gp.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.brareza.gp.GooglePay;
import com.brareza.gp.IdRes;
import com.brareza.gp.LayoutRes;
import com.brareza.gp.StyleRes;
import com.brareza.gp.account.AccountDialog;
import com.brareza.gp.callback.VoidCallback;
import okhttp3.Call;

@SuppressLint("SimpleDateFormat")
public class UgameSdk {

    /**
     * The single shared instance, created by init and reset to null by clearInstance.
     */
    private static UgameSdk instance;
    /**
     * Points to the "login" preferences file and is set only by the constructor. saveRoleInfo
     * writes through this field, while other methods open the same file again from appContext.
     */
    private static SharedPreferences prefs;
    /**
     * Replaced on every init call. It is used for dialogs, toasts, resources and activity starts,
     * and is cast to Activity in several places, so it must be an activity.
     */
    public static Context appContext; //上下文对象
    //所有接口请求的地址
    public String baseUrl = "RG0tULrNUrAkAcHwwIoB19k5RkEqEVbHb+g6UHg3jkIjvmQJnod64YomHtrwPm15";
    public String gameId;
    public String clientSecret = null;
    public ReadyListener listener;
    public String facebookAppId = null;
    public String FBLoginEvent = "fb_mobile_complete_login";
    /**
     * Built once from baseUrl in the constructor. They stay null if any required meta-data is
     * missing.
     */
    public String userLoginUrl, quickLoginUrl, facebookLoginUrl,
            googlePayCallbackUrl, googleOrderUrl,
             uploadRoleUrl, checkVersionUrl, updateUserUrl, deleteUserUrl;

    public Dialog payDialog;
    public Dialog confirmDialog;

    private UgameSdk() {
    }

    /**
     * A null context leaves every field at its default. If a required meta-data value is missing,
     * the constructor shows a toast and returns early. baseUrl is then never resolved and every
     * endpoint URL stays null, yet init still stores this half-configured instance.
     */
    private UgameSdk(Context ctx) {
        if (ctx == null) {
            return;
        }
        prefs = ctx.getSharedPreferences("login", Context.MODE_PRIVATE);
        SdkLog.logDebug("UgameUtil init＝＝＝＝＝＝＝＝＝＝＝");
        this.gameId = getMetaData(ctx, "UGAME_ID");
        String hostUrl = getMetaData(ctx, "UGAME_URL");
        this.facebookAppId = getMetaData(ctx, "FACEBOOK_APP_ID");
        this.clientSecret = getMetaData(ctx, "UGAME_CLIENT_SECRET");

        SdkLog.logErrorMessage("UgameUtil,UGAMURL=" + baseUrl);
        SdkLog.logErrorMessage("UgameUtil,GAME_ID=" + gameId);
        SdkLog.logErrorMessage("UgameUtil,FBAPP_ID=" + facebookAppId);
        SdkLog.logErrorMessage("UgameUtil,CLIENT_SECRET=" + (clientSecret == null ? "null" : "***"));

        ToastUtil toastUtil = new ToastUtil();
        // These toasts cast ctx to Activity, so passing an application context here would throw
        // ClassCastException.
        if (null == gameId) {
            toastUtil.showToast((Activity) ctx, "游戏ID不能为空");
            return ;
        }
        if (null == facebookAppId) {
            toastUtil.showToast((Activity) ctx, "Facebook ID 不能为空");
            return ;
        }
        if (null == clientSecret) {
            toastUtil.showToast((Activity) ctx, "客户端的key不能为空");
            return ;
        }

        // UGAME_URL meta-data takes precedence over the built-in host. Each endpoint is baseUrl
        // plus the same script path and an action name, so baseUrl must already end with a path
        // separator.
        baseUrl = hostUrl == null ? decrypt(baseUrl) : hostUrl;

        this.userLoginUrl = baseUrl + "gamesdkapi.php?a=userLogin";
        this.quickLoginUrl = baseUrl + "gamesdkapi.php?a=quickLogin";
        this.facebookLoginUrl = baseUrl + "gamesdkapi.php?a=facebookWithTokenLogin";
        this.googlePayCallbackUrl = baseUrl + "gamesdkapi.php?a=google_pay_callback";
        this.googleOrderUrl = baseUrl + "gamesdkapi.php?a=google_order";
        this.uploadRoleUrl = baseUrl + "gamesdkapi.php?a=UploadRoleInfo";
        this.checkVersionUrl = baseUrl + "gamesdkapi.php?a=checkVersion";
        this.updateUserUrl = baseUrl + "gamesdkapi.php?a=updateUser";
        this.deleteUserUrl = baseUrl + "gamesdkapi.php?a=deleteUserInfo";
    }

    /**
     * Creates the instance lazily from the last stored appContext. If init was never called, this
     * passes null and the resulting instance has no configuration.
     */
    public static UgameSdk getInstance() {
        if (instance == null) {
            synchronized (UgameSdk.class) {
                if (instance == null) {
                    init(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the key is absent. It also returns null when the app has no meta-data
     * bundle, because the resulting NullPointerException is caught, and on any other lookup
     * failure.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the empty string when the package cannot be found.
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Always overwrites appContext but builds the instance only once. A later call with a
     * different context keeps the first configuration, while later lookups and dialogs use the new
     * context.
     */
    public static UgameSdk init(Context ctx) {
        appContext = ctx;

        if (instance == null) {
            synchronized (UgameSdk.class) {
                if (instance == null) {
                    instance = new UgameSdk(ctx);
                }
            }
        }
        return instance;
    }

//保存角色信息
    public void saveRoleInfo(String serverId, String roleId) {
        // Sends gameId, the stored userId, roleId and serverId, signed as gameSign. On Status "1",
        // it stores floatStatus "0" and cusBase, and shows a refund warning toast when isRefund is
        // "1". JSON errors are only printed, and network errors are ignored.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", gameId);
        params.put("userId", getUserId());
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        // Signing happens before gameSign is put, so the signature covers only the four request
        // fields.
        String gameSign = SignUtil.sign(params, clientSecret);
        params.put("gameSign", gameSign);

        HttpClient.post(getInstance().uploadRoleUrl, params, new SdkCallback() {
            @Override
            public void onResult(String result, int code) {

                SdkLog.logErrorMessage("saveRoleInfo result=====" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("Status");
                    if ("1".equals(status)) {
                        String isRefund = json.getString("isRefund");
                        String cusBase = json.getString("cusBase");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("floatStatus", "0");
                        editor.putString("cusBase", cusBase);
                        // commit writes the preferences synchronously before returning.
                        editor.commit();

                        if ("1".equals(isRefund)) {
                            new ToastUtil().showToast((Activity) appContext,
                                    "系統檢測到您有退款行為,如還惡意退款將會進行封號處理,如果有疑問請聯繫客服");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call httpCall, Exception e, int code) {

            }
        });
    }

    /**
     * Returns the empty string if AesCipher throws.
     */
    public String encrypt(String content) {
        String encryptString = "";
        try {
            encryptString = new AesCipher().encrypt(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptString;
    }

    /**
     * Returns true only when the package manager finds the package. A null or empty name returns
     * false without a lookup.
     */
    public boolean isAppInstalled(Context mContext, String packname) {
        if (packname == null || packname.isEmpty()) {
            return false;
        }

        PackageInfo packageInfo;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears the shared instance so the next init or getInstance rebuilds it from meta-data.
     * appContext is kept.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Like encrypt, this yields the empty string on any failure. The constructor, openUrl and the
     * pay dialog all pass their inputs through it.
     */
    public String decrypt(String content) {
        String decryptString = "";
        try {
            decryptString = new AesCipher().decrypt(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptString;
    }

    /**
     * Reads the same "login" key that saveUserId writes, and returns the empty string if none was
     * saved.
     */
    public String getUserId() {
        SharedPreferences preferences = appContext.getSharedPreferences("login",
                Context.MODE_PRIVATE);
        return preferences.getString("userId", "");
    }

    /**
     * Generates a random UUID on first use and persists it, so later calls return the same ID
     * while the preferences survive.
     */
    public String getDeviceId(Activity act) {

        SharedPreferences prefs = appContext.getSharedPreferences("login", Context.MODE_PRIVATE);
        String DeviceId = prefs.getString("DeviceId", "");
        if (TextUtils.isEmpty(DeviceId)) {
            DeviceId = UUID.randomUUID().toString();
            prefs.edit().putString("DeviceId", DeviceId).commit();
        }
        return DeviceId;
    }

    /**
     * Returns the Base64 form of the SHA-1 digest of the first signing certificate; Base64.DEFAULT
     * adds a trailing newline. Returns the empty string when there are no signatures or the lookup
     * fails.
     */
    public String getKeyHash(Context ctx) {

        String hash = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                hash = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                SdkLog.logDebug("KeyHash:" + hash);
                return hash;
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }


    /**
     * Posts the game ID, version, package name and device ID, signed as paramSign.
     * callback.onComplete runs on both success and error, and on success it runs before the
     * response is parsed. On Status "1", Code "100" shows the update dialog and "101" shows the
     * update notice; any other code shows nothing. A malformed response shows a toast.
     */
    public void checkUpdate(final Activity act, final VoidCallback callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameId", gameId);
        params.put("version", getVersionName(act));
        params.put("packname", act.getPackageName());
        params.put("deviceId", getDeviceId(act));
        String signParam = SignUtil.sign(params, clientSecret);
        params.put("paramSign", signParam);

        HttpClient.post(checkVersionUrl, params, new SdkCallback() {
            @Override
            public void onResult(String result, int code) {
                SdkLog.logDebug("update res" + result);
                callback.onComplete();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("Status");
                    if (status.equals("1")) {
                        String Code = jsonObject.getString("Code");
                        String msg = jsonObject.getString("message");
                        String btnOk = jsonObject.getString("btnOk");
                        String cancelBtn = jsonObject.getString("cancelBtn");
                        String packName = jsonObject.getString("packname");
                        AccountDialog dialogs = new AccountDialog(act);
                        if (Code.equals("100")) {
                            dialogs.showUpdateDialog(msg, btnOk, cancelBtn, packName);
                        } else if (Code.equals("101")) {
                            dialogs.showUpdateNotice(msg, btnOk, cancelBtn, packName);
                        }
                    }
                } catch (JSONException e) {
                    new ToastUtil().showToast(act, "json error" + e.getMessage());
                }

            }

            @Override
            public void onError(Call httpCall, Exception e, int code) {
                callback.onComplete();
            }
        });
    }

    /**
     * Logs a key hash for every signing certificate, whereas getKeyHash uses only the first.
     */
    public void printKeyHash(Context ctx) {

        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures.length > 0) {
                for (Signature signature : signatures) {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                    messageDigest.update(signature.toByteArray());
                    SdkLog.logDebug("KeyHash:" + Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Resolves a string resource through appContext, so init must have run first.
     */
    public String getString(int id) {
        return appContext.getResources().getString(id);
    }

    /**
     * Tries the Play Store app first and returns true if it starts. If that fails, it opens the
     * web listing in a browser and returns false. An exception from that second start is not
     * caught.
     */
    public boolean openMarket(Context ctx, String packName) {
        Uri uri = Uri.parse("market://details?id=" + packName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        try {
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            SdkLog.logWarning(e.getMessage());
            ctx.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + packName)));
        }
        return false;
    }

    //下订单
    public void placeOrder(final GooglePay googlePay, final Activity act, String userId, String roleId,
                           String serverId, final String cpOrderId, String cText, final String sku) {

        // The order fields, including gameId, are signed as gameSign. On Status "1", Code "100" or
        // any unlisted code starts Google billing with the server's sdkSku. "400" opens a
        // decrypted URL, and "500" shows the payment chooser with encoded package, activity and
        // text fields. Any other Status toasts the server's msg, and parse or network failures
        // also toast.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        params.put("cpOrderId", cpOrderId);
        params.put("cText", cText);
        params.put("sku", sku);
        String version = getVersionName(act);
        params.put("version", version);
        params.put("gameId", getInstance().gameId);

        String packKeyHash = getKeyHash(appContext);
        // packKeyHash is put after signing, so it is not covered by gameSign.
        String gameSign = SignUtil.sign(params, clientSecret);
        params.put("gameSign", gameSign);
        params.put("packKeyHash", packKeyHash);
        HttpClient.post(getInstance().googleOrderUrl, params, new SdkCallback() {
            @Override
            public void onResult(String result, int code) {

                SdkLog.logDebug("下单支付结果======" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("Status");
                    if ("1".equals(status)) {
                        String sdkSku = json.getString("sdkSku");
                        String Code = json.getString("Code");
                        if (Code.equals("100")) {//谷歌帳戶支付
                            SdkLog.logDebug("發起google支付1" + cpOrderId);
                            googlePay.startPay(act, cpOrderId, sdkSku);
                        } else if (Code.equals("400")) {//非谷歌渠道跳转外部浏览器
                            String url = json.getString("url");
                            openUrl(url);
                        } else if (Code.equals("500")) {//非google渠道跳转app
                            String url = json.getString("url");
                            String packName = json.getString("packname");
                            String packActivity = json.getString("packActivity");
                            String installText = json.getString("installText");
                            String paySdkSku = json.getString("paySdkSku");
                            showPayOptions(url, packName, packActivity, installText, cpOrderId, paySdkSku);
                        } else {//其他Code
                            SdkLog.logDebug("發起google支付2" + cpOrderId);
                            googlePay.startPay(act, cpOrderId, sdkSku);
                        }
                    } else {
                        String msg = json.getString("msg");
                        new ToastUtil().showToast(act, msg);
                    }
                } catch (JSONException e) {
                    new ToastUtil().showToast(act, e.getMessage());
                }
            }

            @Override
            public void onError(Call httpCall, Exception e, int code) {
                SdkLog.logDebug("network error");
                new ToastUtil().showToast(act, "network error");
            }
        });
    }

    // 绑定activity
    public void bindActivity(Context ctx, ReadyListener listener) {
        // Builds a GooglePay for ctx, which must be an Activity, and hands it to the listener
        // synchronously before returning.
        this.listener = listener;
        GooglePay googlePay = new GooglePay((Activity) ctx);
        this.listener.onReady(googlePay);
    }

    /**
     * Shows a full-screen, non-cancelable dialog with the given text, whose OK button opens the
     * store page for packageName. The dialog is built on appContext, which must be an activity
     * both for the dialog and for the cast below.
     */
    public void showConfirmDialog(final String cText, final String packageName) {
        this.confirmDialog = new Dialog(appContext, StyleRes.Dialog_Fullscreen);
        this.confirmDialog.getWindow().getAttributes().windowAnimations = StyleRes.dialogAnim;
        this.confirmDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.confirmDialog.setContentView(LayoutRes.init_down);
        final TextView message = this.confirmDialog.findViewById(IdRes.message);
        TextView cancelBtn = this.confirmDialog.findViewById(IdRes.btn_cancel);
        TextView okBtn = this.confirmDialog.findViewById(IdRes.btn_ok);
        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                message.setText(cText);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                //去谷歌商店下载
                openMarket(appContext, packageName);
            }
        });
        this.confirmDialog.setCancelable(false);
        this.confirmDialog.show();
    }

    /**
     * The url argument arrives in encrypted form and is decrypted before it is opened with
     * ACTION_VIEW.
     */
    public void openUrl(String url) {
        String realUrl = decrypt(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(realUrl);
        intent.setData(content_url);
        appContext.startActivity(intent);
    }

    /**
     * Stored under the same key that getUserId reads and saveRoleInfo sends.
     */
    public void saveUserId(String userId) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        editor.putString("userId", userId);
        editor.commit();
    }

    /**
     * Shows a chooser dialog with two buttons whose labels come from encoded strings. The first
     * button decrypts packName and packActivity on click. If that app is installed, it launches it
     * with sku and cpOrderId as extras; otherwise it offers the app's store page through
     * showConfirmDialog. The second button opens the decrypted url in a browser. Every path
     * dismisses the dialog before leaving it.
     */
    public void showPayOptions(final String url, final String packName,
                               final String packActivity, final String installText, final String cpOrderId, final String sku) {
        this.payDialog = new Dialog(appContext, StyleRes.Dialog_Fullscreen);
        this.payDialog.getWindow().getAttributes().windowAnimations = StyleRes.dialogAnim;
        this.payDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.payDialog.setContentView(LayoutRes.userinfo);
        ImageView close = this.payDialog.findViewById(IdRes.close_pay);
        final Button googlePay = this.payDialog.findViewById(IdRes.btn_google);
        final Button otherPay = this.payDialog.findViewById(IdRes.btn_other_pay);
        Activity act = (Activity) appContext;

        // Labels are set through runOnUiThread so the view updates happen on the UI thread,
        // whichever thread called this method.
        String googlePayText = decrypt("JDWKMnXdV2mwUwBis+D5dA==");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googlePay.setText(googlePayText);
            }
        });
        String otherPayText = decrypt("ECbDh+e7sjZKrAhQj8CQbQgnOjvgZMkEf2JkGZSKj34=");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otherPay.setText(otherPayText);
            }
        });
        // 关闭按钮
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        otherPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
                //跳转外部浏览器
                openUrl(url);
            }
        });
        googlePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转支付页面
                String realPackName = decrypt(packName);
                String realActivity = decrypt(packActivity);
                boolean mAppInstalled = isAppInstalled(appContext, realPackName);
                if (mAppInstalled) {
                    ComponentName componentName = new ComponentName(realPackName, realActivity);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("sku", sku);
                    bundle.putString("cpOrderId",cpOrderId);
                    intent.putExtras(bundle);
                    intent.setComponent(componentName);
                    payDialog.dismiss();
                    appContext.startActivity(intent);
                } else {
                    payDialog.dismiss();
                    //跳转google play下载,弹框提示跳转谷歌商店
                    String cText = decrypt(installText);
                    showConfirmDialog(cText, realPackName);
                }
            }
        });
        // Back presses are ignored, so only the close button or one of the actions dismisses the
        // dialog.
        this.payDialog.setCancelable(false);
        this.payDialog.show();
    }
}
