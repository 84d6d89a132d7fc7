/*
 * Forwards game analytics to Adjust and Facebook App Events through one shared instance. init
 * stores the activity in a static field and creates the instance once. getInstance falls back to
 * init with that stored activity when no instance exists yet. The event, login, payment and
 * registration methods each take a Context from the caller and build their own Facebook logger per
 * call. Payment also reads an Adjust event token from the manifest meta-data key "APPEvent".
 */
package com.brareza.gp.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    /**
     * This field is static, so each init call, and the constructor, replace it for every user of
     * the class.
     */
    private static Activity activity;

    public AnalyticsTracker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creation uses double-checked locking. The stored activity is updated on every call, even
     * after the instance exists.
     */
    public static AnalyticsTracker init(Activity activity) {
        AnalyticsTracker.activity = activity;
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker(activity);
                }
            }
        }
        return instance;
    }

    /**
     * 读取 AndroidManifest 中 meta-data 的字符串值，失败时返回 null
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing metaData bundle throws NullPointerException, which is caught below and
            // gives null. An absent key also yields null.
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = AnalyticsTracker.init(activity);
                }
            }
        }
        return instance;
    }

    public void trackEvent(Context context, String appEvent, String eventName) {
        SdkLog.logDebug("app_event==" + appEvent + "   event_name==" + eventName);
        AdjustEvent adjustEvent = new AdjustEvent(appEvent);
        Adjust.trackEvent(adjustEvent);
        AppEventsLogger.newLogger(context).logEvent(eventName);
    }

    /**
     * Sends trackData and then UgameSdk's FBLoginEvent name as two separate Facebook events.
     */
    public void trackLogin(Context context, String trackData, String uid) {
        SdkLog.logErrorMessage("appflyer登录name=" + trackData);
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(trackData);
        logger.logEvent(UgameSdk.getInstance().FBLoginEvent);
    }

    /**
     * amount must be a decimal string, because new BigDecimal and Double.valueOf both throw
     * NumberFormatException otherwise. The Facebook purchase is logged first, so a bad value stops
     * before Adjust is reached. For "4.99", both receive 4.99 USD.
     */
    public void trackPayment(Context context, String platAccount, String amount, String level) {
        SdkLog.logErrorMessage("payTrack===" + amount);
        AppEventsLogger.newLogger(context).logPurchase(new BigDecimal(amount), Currency.getInstance("USD"));
        String payEvent = getMetaDataString(context, "APPEvent");
        SdkLog.logDebug("payEvent===" + payEvent);
        AdjustEvent adjustEvent = new AdjustEvent(payEvent);
        adjustEvent.setRevenue(Double.valueOf(amount), "USD");
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Always sends the fixed Facebook registration event name. trackData only reaches the log.
     */
    public void trackRegistration(Context context, String trackData, String uid) {
        SdkLog.logErrorMessage("appflyer注册name=" + trackData);
        AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_registration");
    }

}
