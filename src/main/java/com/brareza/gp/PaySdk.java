/*
 * Static entry point that ties together the backend singleton, Facebook login, Google billing and
 * the host's callback. init records the activity and listener and builds one instance, whose
 * constructor initializes the backend, receives a GooglePay once the backend reports ready, and
 * runs an update check that ends in the listener's onComplete. pay places orders through the
 * backend once that GooglePay is present. onStop releases billing and clears both singletons, so
 * the next getInstance rebuilds from the stored activity and listener.
 */
package com.brareza.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.brareza.gp.account.UserCenterDialog;
import com.brareza.gp.callback.ActionCallback;
import com.brareza.gp.callback.StringCallback;
import com.brareza.gp.callback.VoidCallback;
import com.brareza.gp.common.AnalyticsTracker;
import com.brareza.gp.common.ReadyListener;
import com.brareza.gp.common.SdkLog;
import com.brareza.gp.common.ToastUtil;
import com.brareza.gp.common.UgameSdk;

public class PaySdk {

    /**
     * Kept statically so getInstance can rebuild after onStop; showDialog and openUrl use it
     * instead of any activity passed elsewhere.
     */
    public static Activity activity;
    public static ActionCallback payListener ;
    private static PaySdk instance;
    public GooglePay googlePay;
    public static CallbackManager facebookCallbackManager;
    public PaySdk(Context context){
        this.initSdk(context);
    }

    public static PaySdk getInstance(){
        if(instance==null){
            synchronized(PaySdk.class){
                if(instance==null){
                    // Rebuilds from the last values given to init; before any init, both are null.
                    init(activity,payListener);
                }
            }
        }
        return instance;
    }
    public static PaySdk init(Activity activity , ActionCallback callback){
        // These statics are overwritten on every call, even when an instance already exists, so a
        // later init changes the activity used by showDialog and openUrl without rebuilding the
        // instance.
        PaySdk.activity = activity;
        payListener = callback;
        if(instance==null){
            synchronized (PaySdk.class){
                if(instance==null){
                    instance = new PaySdk(activity);
                    SdkLog.logDebug("sdk_version 2022-09-06,修復了sku空指針問題");
                }
            }
        }
        return instance;
    }
    public void recordEvent(Context context, String key , String value){
        AnalyticsTracker.getInstance().trackEvent(context,key,value);
    }
    public void onStart(){

    }
    /**
     * googlePay is assigned only when bindActivity reports ready. Until then a toast is shown and
     * no order is placed.
     */
    public void pay(Activity activity, final String roleId, final String serverId,
                    final String sku, final String cText, final String cpOrderId) {
        if(googlePay==null){
            new ToastUtil().showToast(activity,"支付初始化失敗");
            return;
        }
        String ugameLoginUserId = UgameSdk.getInstance().getUserId();

        // placeOrder receives cpOrderId before cText, the reverse of the order in which pay takes
        // them.
        UgameSdk.getInstance().placeOrder(googlePay,activity,ugameLoginUserId,roleId,serverId,cpOrderId,cText,sku);
    }

    public void initSdk(Context context){
        // This has to come first, because every later step reads UgameSdk.getInstance().
        UgameSdk.init(context);
        this.initFacebook(context);
        UgameSdk.getInstance().printKeyHash(context);
        UgameSdk.getInstance().bindActivity(context,new ReadyListener() {
            @Override
            public void onReady(GooglePay pay) {
                googlePay = pay;
            }
        });
        // context is cast to Activity, so a non-activity context fails here; onComplete relies on
        // init having set payListener before construction.
        UgameSdk.getInstance().checkUpdate((Activity)context,new VoidCallback(){

            @Override
            public void onComplete() {
                payListener.onComplete();
            }
        });
        context.getSharedPreferences("login", Activity.MODE_PRIVATE);

    }
    public void initFacebook(Context context){
        SdkLog.logWarning("初始化facebook前"+ context);
        SdkLog.logWarning("初始化facebook后");
        facebookCallbackManager = CallbackManager.Factory.create();
        SdkLog.logWarning("init facebook 内容"+facebookCallbackManager);
    }

    public void login(final Activity activity, final StringCallback callback){
        activity.runOnUiThread(new LoginRunnable(this,activity,callback));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLog.logDebug("facebook login callback");
        // facebookCallbackManager is static and set only by the constructor, so this throws if no
        // instance was ever built.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
    public void onStop() {

        SdkLog.logErrorMessage("iiu===onStop");
        if(googlePay !=null)  googlePay.release();
        // Clearing instance and the backend makes the next getInstance run init again with the
        // stored activity and listener.
        instance = null;
        UgameSdk.getInstance().clearInstance();

        onStart();


    }
    public void showDialog(){
        new UserCenterDialog(activity);
    }
    public void openUrl(String base64_url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        String url = UgameSdk.getInstance().decrypt(base64_url);

        // A decrypted string of length 0 or 1 is treated as no URL, and nothing is opened.
        if(url.length()<=1){
            return;
        }

        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
    public void setUserInfo(String roleId, String serverId){
        // saveRoleInfo takes serverId first, the reverse of this method's parameter order.
        UgameSdk.getInstance().saveRoleInfo(serverId,roleId);
    }
}
