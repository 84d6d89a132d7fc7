package com.brareza.gp.common;

import network.HttpCall;

public interface SdkCallback {
    void onResult(String data, int handler);
    void onError(HttpCall httpCall, Exception e, int handler);
}
