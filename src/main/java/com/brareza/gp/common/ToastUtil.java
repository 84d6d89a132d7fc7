/*
 * Shows a long toast from any thread by posting it to the given activity's UI thread.
 */
package com.brareza.gp.common;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {
	public void showToast(final Activity act, final String msg){
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
