/*
 * Callback with no arguments, whose single method signals completion.
 */
package com.brareza.gp.callback;

public interface ActionCallback {
    public void onComplete();
}
