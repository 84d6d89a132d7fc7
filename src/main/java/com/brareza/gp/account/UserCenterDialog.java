/*
 * Shows the account center dialog with the current user ID and three actions: bind a name, open
 * customer service, or delete the account. The constructor builds and shows it at once through
 * showDialog. Binding opens a BindAccountDialog and closes this one. Customer service opens the
 * cusBase link read from the "login" preferences. Deleting first asks for confirmation in an
 * AlertDialog, then closes this dialog and calls deleteAccount. deleteAccount posts a signed
 * request to the delete URL and reports the server's msg in a toast.
 */
package com.brareza.gp.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareza.gp.IdRes;
import com.brareza.gp.LayoutRes;
import com.brareza.gp.PaySdk;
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

public class UserCenterDialog {

    public Dialog dialog;
    public Activity activity;
    public ImageView backButton;
    public Button bindUsernameButton;
    public Button customerServiceButton;
    public Button deleteAccountButton;
    public TextView userInfoText;

    public UserCenterDialog(Activity activity) {
        this.activity = activity;
        this.showDialog();
    }

    /**
     * The sign covers only userId and gameId, computed with the client secret, and is then sent
     * under the key gameSign.
     */
    public void deleteAccount() {
        Map<String, String> param = new HashMap<>();
        String userId = UgameSdk.getInstance().getUserId();
        param.put("userId", userId);
        param.put("gameId", UgameSdk.getInstance().gameId);
        String sign = SignUtil.sign(param, UgameSdk.getInstance().clientSecret);
        param.put("gameSign", sign);
        final ToastUtil message = new ToastUtil();
        // The response is read the same way as the bind response: Status "1" means success, and
        // msg is shown as a toast in every parsed case.
        HttpClient.post(UgameSdk.getInstance().deleteUserUrl, param, new SdkCallback() {
            @Override
            public void onResult(String content, int code) {
                SdkLog.logDebug("save---" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String status = jsonObject.getString("Status");
                    String msg = jsonObject.getString("msg");
                    if (status.equals("1")) {
                        message.showToast(activity, msg);
                        // The confirmation handler dismisses the dialog before calling
                        // deleteAccount, so on this path the dialog is normally already closed.
                        if (!activity.isFinishing()) {
                            dialog.dismiss();
                        }
                    } else {
                        message.showToast(activity, msg);
                    }
                } catch (JSONException e) {
                    // This catch is reached by a body that is not JSON or that lacks the Status or
                    // msg key.
                    message.showToast(activity, "delete error");
                }
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                message.showToast(activity, "network error");
            }
        });
    }

    public void showDialog() {
        // The window animation, soft-input mode and no-title feature are set before
        // setContentView, because requestWindowFeature must come before content is added.
        this.dialog = new Dialog(activity, StyleRes.Dialog_Fullscreen);
        this.dialog.getWindow().getAttributes().windowAnimations = StyleRes.dialogAnim;
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(LayoutRes.user_center);
        this.backButton = this.dialog.findViewById(IdRes.back_login);
        this.bindUsernameButton = this.dialog.findViewById(IdRes.bind_username);
        this.customerServiceButton = this.dialog.findViewById(IdRes.bind_cus);
        this.deleteAccountButton = this.dialog.findViewById(IdRes.bind_del);
        this.userInfoText = this.dialog.findViewById(IdRes.userInfo);
        // The label shows the user ID read at build time only.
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
        this.bindUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.isFinishing()) {
                    // BindAccountDialog shows itself from its constructor, so creating it is
                    // enough to open it before this dialog closes.
                    new BindAccountDialog(activity);
                    dialog.dismiss();
                }
            }
        });
        this.customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.isFinishing()) {
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
                    // When cusBase is empty or absent, no link opens, but the dialog still closes.
                    String cusBase = sharedPreferences.getString("cusBase", "");
                    if (!"".equals(cusBase)) {
                        PaySdk.getInstance().openUrl(cusBase);
                    }
                    dialog.dismiss();
                }
            }
        });
        this.deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the positive button. The negative button's empty handler
                // just lets the alert close, and the user center stays open.
                new AlertDialog.Builder(UserCenterDialog.this.activity).setTitle("刪除賬號").setMessage("賬號刪除,就不能恢復!!!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The user center closes before the request is sent, so the result toast
                        // appears over whatever screen remains.
                        if (!activity.isFinishing()) {
                            dialog.dismiss();
                        }

                        deleteAccount();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create().show();

            }
        });
        // With cancel disabled, the back key does nothing. The dialog closes only through its
        // buttons.
        this.dialog.setCancelable(false);
        if (!activity.isFinishing()) {
            this.dialog.show();
        }
    }
}
