/*
 * Callback interface that hands one string result to onResult.
 */
package com.brareza.gp.callback;

public interface TextCallback {
    public void onResult(String result);
}
