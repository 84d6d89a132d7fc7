package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for Adjust (a measurement service, not available here): it logs each tracked event
 * under the tag Adjust.
 */
public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        // This only writes to the Android log, while Adjust sends the event to its servers.
        Log.i("Adjust", "event " + event.token
                + (event.revenue == null ? "" : " revenue " + event.revenue + " " + event.currency));
    }
}
