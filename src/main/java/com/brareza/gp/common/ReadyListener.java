/*
 * Receives a GooglePay instance once an activity has been bound.
 */
package com.brareza.gp.common;

import com.brareza.gp.GooglePay;

public interface ReadyListener {
    void onReady(GooglePay googlePay);

}
