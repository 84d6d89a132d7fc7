/*
 * Callbacks for HTTP requests, reporting either a response body or a failure, each with a numeric
 * code.
 */
package com.brareza.gp.common;

import okhttp3.Call;

public interface SdkCallback {
    void onResult(String data, int code);
    void onError(Call httpCall, Exception e, int code);
}
