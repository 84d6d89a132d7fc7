/*
 * Builds and shows a full-screen, non-cancelable dialog that binds a user name and password to the
 * current SDK user ID. The constructor calls showDialog at once. showDialog inflates the layout,
 * fills the view fields and wires the buttons. The bind button runs submitBind, which checks
 * lengths with checkInput, signs the request and posts it to the update URL. When the response's
 * Status is "1", saveCredentials stores the credentials in the "login" preferences and the dialog
 * closes. Every other outcome only shows a toast and leaves the dialog open.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.brareza.gp.IdRes;
import com.brareza.gp.LayoutRes;
import com.brareza.gp.StringRes;
import com.brareza.gp.StyleRes;
import com.brareza.gp.common.HttpClient;
import com.brareza.gp.common.SdkCallback;
import com.brareza.gp.common.SdkLog;
import com.brareza.gp.common.UgameSdk;
import com.brareza.gp.common.SignUtil;
import com.brareza.gp.common.ToastUtil;

import okhttp3.Call;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountDialog {
    /**
     * The view fields stay null until showDialog runs. submitBind reads the two inputs, so it
     * relies on the constructor having built the dialog first.
     */
    public Dialog dialog;
    public Activity activity;
    public Button loginButton;
    public EditText usernameInput;
    public EditText passwordInput;
    public ImageView backButton;
    public TextView userInfoText;

    public BindAccountDialog(Activity activity) {
        this.activity = activity;
        this.showDialog();
    }

    /**
     * Input is trimmed before it is checked, so spaces at either end never count toward the 4 to
     * 16 or 6 to 16 limits. For example, "  abc " trims to "abc", which is 3 characters, so the
     * call stops here with the name tip.
     */
    public void submitBind() {
        String userName = this.usernameInput.getText().toString().trim();
        String password = this.passwordInput.getText().toString().trim();
        if (!checkInput(this.activity, userName, password)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        // Only the encrypted password goes into the request. The plain text stays in the local
        // variable for saveCredentials, which encrypts it again.
        String userPwd = UgameSdk.getInstance().encrypt(password);
        String userId = UgameSdk.getInstance().getUserId();
        param.put("userName", userName);
        param.put("pwd", userPwd);
        param.put("userId", userId);
        param.put("gameId", UgameSdk.getInstance().gameId);
        // The sign is computed over the four fields before paramSign is added, so the sign is not
        // part of its own input.
        String sign = SignUtil.sign(param, UgameSdk.getInstance().clientSecret);
        param.put("paramSign", sign);
        final ToastUtil message = new ToastUtil();
        // The callback runs later and reads the activity and dialog fields, so the activity's
        // finishing state is checked again before dismissing.
        HttpClient.post(UgameSdk.getInstance().updateUserUrl, param, new SdkCallback() {
            @Override
            public void onResult(String content, int code) {
                SdkLog.logDebug("save---" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Both Status and msg must be present. getString throws JSONException on a
                    // missing key, and that path shows the generic error instead.
                    String status = jsonObject.getString("Status");
                    String msg = jsonObject.getString("msg");
                    if (status.equals("1")) {
                        message.showToast(activity, msg);
                        // Credentials are stored only after a success status, so a rejected bind
                        // leaves any earlier saved values in place.
                        saveCredentials(userName, password);
                        if (!activity.isFinishing()) {
                            dialog.dismiss();
                        }
                    } else {

                        message.showToast(activity, msg);
                    }
                } catch (JSONException e) {
                    message.showToast(activity, "save error");
                }

            }

            @Override
            public void onError(Call call, Exception e, int code) {
                message.showToast(activity, "network error");
            }
        });
    }

    /**
     * The name (4 to 16) and password (6 to 16) length rules of the account dialogs. A broken rule
     * shows its tip and gives false.
     */
    public static boolean checkInput(Activity activity, String userName, String password) {
        // The name is checked first, so when both values are out of range only the name tip
        // appears.
        if (userName.length() < 4 || userName.length() > 16) {
            ToastUtil message = new ToastUtil();
            String msg = UgameSdk.getInstance().getString(StringRes.user_input_username_tips);
            message.showToast(activity, msg);
            return false;
        }
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil message = new ToastUtil();
            String msg = UgameSdk.getInstance().getString(StringRes.user_input_pwd_tips);
            message.showToast(activity, msg);
            return false;
        }
        return true;
    }

    /**
     * The window animation, soft-input mode and no-title feature are all set before
     * setContentView, because requestWindowFeature must come before content is added.
     */
    public void showDialog() {
        this.dialog = new Dialog(activity, StyleRes.Dialog_Fullscreen);
        this.dialog.getWindow().getAttributes().windowAnimations = StyleRes.dialogAnim;
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(LayoutRes.bind_user_dialog);
        this.loginButton = this.dialog.findViewById(IdRes.btn_bind_login);
        this.passwordInput = this.dialog.findViewById(IdRes.bind_psw);
        this.usernameInput = this.dialog.findViewById(IdRes.bind_name);
        this.backButton = this.dialog.findViewById(IdRes.back_login);
        this.userInfoText = this.dialog.findViewById(IdRes.userInfo);
        // The user ID is read once, when the dialog is built, so the label does not follow later
        // changes to the ID.
        String userId = "用戶ID:" + UgameSdk.getInstance().getUserId();
        this.userInfoText.setText(userId);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });
        // With cancel disabled, the back key does nothing. The dialog closes only through the back
        // image or a successful bind.
        this.dialog.setCancelable(false);
        // Showing is skipped when the activity is finishing, so the dialog may be built but never
        // displayed.
        if (!activity.isFinishing()) {
            this.dialog.show();
        }
    }

    public void saveCredentials(String username, String password) {
        // commit writes synchronously on the calling thread. The password is stored through the
        // same SDK encrypt call used for the request.
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        editor.putString("userName", username);
        editor.putString("userPwd", UgameSdk.getInstance().encrypt(password));
        editor.commit();
    }
}
