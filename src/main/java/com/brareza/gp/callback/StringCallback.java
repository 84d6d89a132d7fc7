/*
 * Callback interface delivering a single string through onResult.
 */
package com.brareza.gp.callback;

public interface StringCallback {
    public void onResult(String userId);
}
