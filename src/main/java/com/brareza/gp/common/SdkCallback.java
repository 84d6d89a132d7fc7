package com.brareza.gp.common;

import okhttp3.Call;

public interface SdkCallback {
    void onResult(String data, int handler);
    void onError(Call httpCall, Exception e, int handler);
}
