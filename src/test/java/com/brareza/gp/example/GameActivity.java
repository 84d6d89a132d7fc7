/*
 * Starts PaySdk in onCreate with this activity, then passes every activity result and every onStop
 * to PaySdk.getInstance().
 */
package com.brareza.gp.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brareza.gp.PaySdk;
import com.brareza.gp.callback.ActionCallback;

/**
 * The example host: a game's activity that joins the SDK.
 */
public class GameActivity extends Activity {
    /**
     * False until PaySdk calls the init callback's onComplete; nothing here sets it back to false.
     */
    public boolean initComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaySdk.init(this, new ActionCallback() {
            @Override
            public void onComplete() {
                initComplete = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaySdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PaySdk.getInstance().onStop();
    }
}
