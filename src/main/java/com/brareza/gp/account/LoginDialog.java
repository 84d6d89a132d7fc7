/*
 * Shows the login dialog as soon as it is constructed and turns each of its three buttons into a
 * signed form POST to the game server. Account login sends the typed name and encrypted password,
 * quick login sends device data alone, and Facebook login sends the access token the Facebook SDK
 * returns. All three go through sendLogin, which adds gameId, deviceId and a signature. On success
 * it saves the user id, tracks either a registration or a login, closes the dialog and passes the
 * id to the TextCallback.
 */
package com.brareza.gp.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.brareza.gp.IdRes;
import com.brareza.gp.LayoutRes;
import com.brareza.gp.PaySdk;
import com.brareza.gp.StyleRes;
import com.brareza.gp.callback.TextCallback;
import com.brareza.gp.common.AnalyticsTracker;
import com.brareza.gp.common.HttpClient;
import com.brareza.gp.common.SdkCallback;
import com.brareza.gp.common.SdkLog;
import com.brareza.gp.common.SignUtil;
import com.brareza.gp.common.ToastUtil;
import com.brareza.gp.common.UgameSdk;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import okhttp3.Call;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog {
    public Dialog dialog;
    public Activity activity;
    public TextCallback callback;
    public Button loginButton;
    public Button quickLoginButton;
    public Button facebookLoginButton;
    public EditText usernameInput;
    public EditText passwordInput;

    /**
     * The constructor shows the dialog right away, so the view fields are set before any click can
     * reach a method that reads them.
     */
    public LoginDialog(Activity activity, TextCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.showDialog();
    }

    public void submitLogin() {
        String userName = this.usernameInput.getText().toString().trim();
        String password = this.passwordInput.getText().toString().trim();
        // When BindAccountDialog.checkInput rejects the pair, the method stops here and no request
        // is sent; the account-login test sees a 3-letter name get the username tip straight away.
        if (!BindAccountDialog.checkInput(this.activity, userName, password)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("userName", userName);
        // The password is sent only after passing through UgameSdk.encrypt, never as typed.
        param.put("pwd", UgameSdk.getInstance().encrypt(password));
        sendLogin(UgameSdk.getInstance().userLoginUrl, param, "account");
    }

    public void quickLogin() {
        // The empty map means the request carries only the gameId, deviceId and paramSign that
        // sendLogin adds. The quick-login test sees the first call from a device tracked as a
        // registration and the second as a login with the same id.
        sendLogin(UgameSdk.getInstance().quickLoginUrl, new HashMap<String, String>(), "quick");
    }

    public void facebookLogin(String token) {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        sendLogin(UgameSdk.getInstance().facebookLoginUrl, param, "facebook");
    }

    private void sendLogin(String url, Map<String, String> param, final String loginType) {
        param.put("gameId", UgameSdk.getInstance().gameId);
        param.put("deviceId", UgameSdk.getInstance().getDeviceId(activity));
        // The signature is computed before paramSign is put, so it covers every other field but
        // not itself; a field put after this line would go out unsigned.
        String sign = SignUtil.sign(param, UgameSdk.getInstance().clientSecret);
        param.put("paramSign", sign);
        // One ToastUtil serves every outcome of this request.
        final ToastUtil message = new ToastUtil();
        HttpClient.post(url, param, new SdkCallback() {
            @Override
            public void onResult(String content, int code) {
                SdkLog.logDebug("login---" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Only a Status of "1" counts as success. Any other value shows the server's
                    // msg. A missing Status, a missing userId or a malformed body throws
                    // JSONException and ends in "login error".
                    if (jsonObject.getString("Status").equals("1")) {
                        String userId = jsonObject.getString("userId");
                        UgameSdk.getInstance().saveUserId(userId);
                        // optString gives an empty string when isNew is absent, so such an answer
                        // is tracked as a login, not a registration.
                        if ("1".equals(jsonObject.optString("isNew"))) {
                            AnalyticsTracker.getInstance().trackRegistration(activity, loginType, userId);
                        } else {
                            AnalyticsTracker.getInstance().trackLogin(activity, loginType, userId);
                        }
                        // The dismiss is skipped on a finishing activity, but the callback still
                        // receives the user id.
                        if (!activity.isFinishing()) {
                            dialog.dismiss();
                        }
                        callback.onResult(userId);
                    } else {
                        // A refusal leaves the dialog open with its fields as typed, so the player
                        // can correct one field and press login again.
                        message.showToast(activity, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    message.showToast(activity, "login error");
                }
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                // Covers every HttpClient failure, including a 4xx or 5xx answer and an
                // unreachable server.
                message.showToast(activity, "network error");
            }
        });
    }

    public void showDialog() {
        this.dialog = new Dialog(activity, StyleRes.Dialog_Fullscreen);
        this.dialog.getWindow().getAttributes().windowAnimations = StyleRes.dialogAnim;
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(LayoutRes.login_dialog);
        this.usernameInput = this.dialog.findViewById(IdRes.edt_general_name);
        this.passwordInput = this.dialog.findViewById(IdRes.edt_psw);
        this.loginButton = this.dialog.findViewById(IdRes.btn_login);
        this.quickLoginButton = this.dialog.findViewById(IdRes.btn_quick_login);
        this.facebookLoginButton = this.dialog.findViewById(IdRes.btn_facebook_login);
        // Prefills from the "login" preferences. The stored password is decrypted before display;
        // the user-centre test checks that the stored form differs from the typed password yet
        // reappears here as typed.
        SharedPreferences prefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        this.usernameInput.setText(prefs.getString("userName", ""));
        this.passwordInput.setText(UgameSdk.getInstance().decrypt(prefs.getString("userPwd", "")));
        // Success forwards the token to facebookLogin, while a cancel is only logged and leaves
        // the dialog open for another try. The callback fires only once Facebook's activity result
        // is handed to PaySdk.facebookCallbackManager.
        LoginManager.getInstance().registerCallback(PaySdk.facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                facebookLogin(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                SdkLog.logDebug("facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                new ToastUtil().showToast(activity, error.getMessage());
            }
        });
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        this.quickLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickLogin();
            }
        });
        this.facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts Facebook's login activity asking only for public_profile; the outcome
                // returns through the callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            }
        });
        this.dialog.setCancelable(false);
        if (!activity.isFinishing()) {
            this.dialog.show();
        }
    }
}
