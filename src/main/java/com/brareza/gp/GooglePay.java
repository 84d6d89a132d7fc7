/*
 * Runs Google Play billing for one activity: the constructor builds a BillingHelper whose listener
 * receives purchase updates and consume results. startPay connects the helper and launches a
 * purchase for a sku. Each update whose c() equals 1 goes to handlePurchase, which encrypts the
 * purchase JSON, signs the parameters with the client secret, posts them to the configured
 * callback URL and consumes the purchase once the reply parses. The listener, the HTTP callback
 * and startPay share the helper and context fields, and release disconnects the helper.
 */
package com.brareza.gp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;
import com.brareza.gp.billing.BillingHelper;
import com.brareza.gp.common.AesCipher;
import com.brareza.gp.common.AnalyticsTracker;
import com.brareza.gp.common.HttpClient;
import com.brareza.gp.common.SdkCallback;
import com.brareza.gp.common.SdkLog;
import com.brareza.gp.common.SignUtil;
import com.brareza.gp.common.UgameSdk;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class  GooglePay {
    /**
     * Created by initBilling during construction; startPay, the HTTP reply handler and release all
     * go through it.
     */
    BillingHelper helper;
    private Context context;
    /**
     * Set to 1 for every purchase the listener sees, whatever that purchase's own c() value is.
     */
    private int purchaseState;
    /**
     * orderId, purchaseToken, signature and purchase are overwritten by each purchase the listener
     * receives, so after a batch they hold only the last one.
     */
    private String orderId;
    private String purchaseToken;
    private String signature; //订单的签名串
    private String jsonString;//透传参数
    private Purchase purchase;
    /**
     * Set true at the start of initBilling, before the helper exists, so it is already true
     * whenever startPay can be called.
     */
    private boolean initialized=false;
    public GooglePay(Activity activity) {
        SdkLog.logErrorMessage("iiugpay-iigampay==初始化BEGIN");
        this.context = activity;
        // context must be assigned before initBilling, because handlePurchase later reads it for
        // the version and package name.
        initBilling(activity);
        SdkLog.logErrorMessage("iiugpay-iigampay==初始化END");

    }
    /**
     * Despite the name, this runs AesCipher.encrypt on the input; any exception is printed and an
     * empty string is returned, so the request still goes out with an empty Receive_data.
     */
    private String decodeReceiveData(String data){
        try{
            AesCipher aesCipher = new AesCipher();
            return aesCipher.encrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Looks up this app's own PackageInfo and returns its versionName, or the empty string when
     * the package is not found.
     */
    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    private void handlePurchase(Purchase purchase) {
        if (purchase == null) {
            SdkLog.logInfo("正常支付： 查询谷歌订单是否正确，purchase为空 ");
            return;
        }
        String purchaseStr = purchase.toString();
        // Rejects purchases whose toString is only the prefix or at most 30 characters long, for
        // example the 16-character "Purchase. Json: " with nothing after it.
        if ("Purchase. Json: ".equals(purchaseStr) || purchaseStr.length() <= 30) {
            SdkLog.logDebug("Purchase. Json:  is empty,parse not value ");
            return;
        }

        // The value of e() is sent as paySign and the value of b() is encrypted into Receive_data;
        // a null in either stops here without contacting the server or consuming.
        String purchaseSign = purchase.e();
        String purchase_json = purchase.b();
        if(purchaseSign==null){
            SdkLog.logDebug("purchase Sign is empty");
            return;
        }
        if(purchase_json==null){
            SdkLog.logDebug("purchase json is empty");
            return;
        }
        String v = getAppVersion(context);

        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", UgameSdk.getInstance().gameId);
        params.put("Receive_data", this.decodeReceiveData(purchase_json));
        params.put("version", v);
        params.put("paySign", purchaseSign);
        params.put("packname", context.getPackageName());

        // The signature covers the five entries above; gameSign is added afterwards, so it is not
        // part of its own input.
        String sign = SignUtil.sign(params, UgameSdk.getInstance().clientSecret);
        params.put("gameSign", sign);
        String url = UgameSdk.getInstance().googlePayCallbackUrl;
        // The purchase is consumed after any reply that parses and has a Status field, while
        // amount is tracked only when Status is "1".
        HttpClient.post(url, params, new SdkCallback() {
            @Override
            public void onResult(String result, int code) {
                try {
                    JSONObject json = new JSONObject(result);
                    String s = json.getString("Status");
                    if (s.equals("1")) {
                        String amount = json.getString("amount");
                        SdkLog.logErrorMessage("amount = "+amount);

                        AnalyticsTracker.getInstance().trackPayment(context,"",amount,"");
                    }
                    SdkLog.logDebug("google pay的充值订单消耗处理");
                    helper.consumePurchase(purchase);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e, int code) {

                // A network failure is only logged, so the purchase stays unconsumed.
                SdkLog.logInfo("检查谷歌订单网络连接错误");
            }
        });
    }
    public void startPay(Activity activity, String json_string, String sku) {
        SdkLog.logErrorMessage("Iiugamepay-googlepay==BEGIN");
        // connect runs on every payment, before the purchase flow is launched.
        helper.connect();
        this.jsonString = json_string;

        SdkLog.logDebug( "json_string==" + jsonString);
        SdkLog.logErrorMessage("packname=" + activity.getPackageName());

        if(initialized){
            helper.launchPurchaseFlow(sku, jsonString);
        }else{
            SdkLog.logErrorMessage("google初始化失败");
        }
        SdkLog.logErrorMessage("Iiugamepay-googlepay==END");
    }
    /**
     * 初始化支付
     *
     * @param activity
     */
    public void initBilling(final Activity activity) {
        initialized = true;
        this.helper = new BillingHelper(activity, new BillingHelper.PurchaseListener() {
            @Override
            public void onConsumed(e_2 result, String purchaseToken) {
                SdkLog.logDebug("Consumption finished. Purchase token: %s, result: %s" + purchaseToken + result.b());
                // Only a zero from b() takes the success branch; both branches only log.
                if (result.b() == 0) {
                    SdkLog.logDebug("Consumption successful. Provisioning.");

                } else {
                    SdkLog.logDebug("Error while consuming: %1$s" + result.b());
                }
                SdkLog.logDebug("End consumption flow.");
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // purchases is dereferenced without a null check, so the helper has to pass a
                // list, which may be empty.
                SdkLog.logDebug("update purchase size====" + purchases.size());
                if (purchases.size() > 0) {
                    for (Purchase purchase : purchases) {
                        SdkLog.logDebug("stats=====" + purchase.c());
                        SdkLog.logDebug("id====" + purchase.b());
                        SdkLog.logInfo("谷歌支付结果: "+purchase);
                        purchaseState = 1;
                        if (purchase != null) {
                            GooglePay.this.purchase = purchase;
                            purchaseToken = purchase.a();
                            signature = purchase.e();
                            orderId = purchase.b();

                            int purchase_state = purchase.c();
                            SdkLog.logInfo("支付成功  purchaseState="+purchase_state);
                            // Only purchases whose c() equals 1 are reported to the server and
                            // consumed; others are stored in the fields above and otherwise
                            // ignored.
                            if (1 == purchase_state) {
                                SdkLog.logErrorMessage("谷歌支付成功结果: "+purchase);
                                handlePurchase(purchase);
                            } else {
                                SdkLog.logInfo("其他情况");
                            }

                        }
                    }
                }

            }


            @Override
            public void onReady() {
                SdkLog.logDebug("andUIReady-----version purcahse 2.5");
                List<String> skuList = new ArrayList<>();
            }
        });
    }

    public void release(){
        // Does nothing when the helper was never created.
        if(helper != null) helper.disconnect();
    }
}
