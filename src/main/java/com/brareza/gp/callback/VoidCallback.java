/*
 * Argument-free completion callback, the same shape as ActionCallback.
 */
package com.brareza.gp.callback;

public interface VoidCallback {
    public void onComplete();
}
