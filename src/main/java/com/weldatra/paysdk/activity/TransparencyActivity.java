/*
 * Invisible host for the code login dialog. The dialog calls back into loginCallback to request an
 * SMS code and to log in; replies come back as messages to codeHandler and loginHandler. A login
 * that needs device checking goes to bindPhoneHandler, which either confirms with a dialog or
 * starts the device verification screen and waits in onActivityResult. Success and failure are
 * reported through LoginModel, and the activity finishes once login succeeds or a key is pressed
 * on the dialog.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.callback.PlatformLoginCallback;
import com.weldatra.paysdk.callback.RefreshVerifyCode;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.dialog.PlatformCodeLoginDialog;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.CheckIsBindPhoneProcess;
import com.weldatra.paysdk.http.process.CodeLoginProcess;
import com.weldatra.paysdk.http.process.VerificationCodeProcess;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.utils.YouXinUtils;
import com.weldatra.paysdk.view.util.TimeFactory;

/**
 * 透明页面：承载验证码登录弹框
 */
public class TransparencyActivity extends MCBaseActivity {

    /**
     * Set to the newest instance in onCreate and cleared in onDestroy only by that same instance.
     */
    public static Activity transparencyActivity;
    private PlatformCodeLoginDialog loginDialog;
    private RefreshVerifyCode refreshVerifyCode;
    private UserLogin loginUser;  // 待设备验证的用户
    /**
     * Captured from the dialog at login time and reused when the login completes later, including
     * after device verification.
     */
    private boolean isSavePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transparencyActivity = this;
        showLoginDialog();
    }

    private void showLoginDialog() {
        // Also called from onActivityResult after the forgot-password screen returns, which
        // replaces the old reference with a new dialog.
        loginDialog = new PlatformCodeLoginDialog.Builder()
                .setLoginCallback(loginCallback)
                .setForgetPwdClick(new View.OnClickListener() {
                    // Request code 2 makes onActivityResult show the login dialog again whatever
                    // the result code.
                    @Override
                    public void onClick(View v) {
                        // 忘记密码，返回后重新显示登录框
                        startActivityForResult(new Intent(TransparencyActivity.this, MCForgetPasswordByEmailActivity.class), 2);
                    }
                })
                .setDialogKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The listener fires for key down and key up alike; finish sets
                        // isFinishing, so the failure is reported once and the second event does
                        // nothing.
                        if (!isFinishing()) {
                            LoginModel.instance().loginFail();
                            finish();
                        }
                        // Returning true consumes every key, back included, so the dialog never
                        // handles keys itself.
                        return true;
                    }
                })
                .show(this, getFragmentManager());
    }

    private PlatformLoginCallback loginCallback = new PlatformLoginCallback() {
        @Override
        public void getPhoneValidateMessage(View view, String phone, RefreshVerifyCode refreshCode) {
            // Kept so codeHandler can hand the received code back to the dialog.
            refreshVerifyCode = refreshCode;
            VerificationCodeProcess process = new VerificationCodeProcess();
            process.setPhone(phone);
            process.setType("login");
            process.post(codeHandler, TransparencyActivity.this);
        }

        @Override
        public void platformLogin(String account, String code, boolean savePwd) {
            isSavePwd = savePwd;
            CodeLoginProcess process = new CodeLoginProcess();
            process.setAccount(account);
            process.setCode(code);
            process.post(loginHandler, TransparencyActivity.this);
        }
    };

    // 获取验证码结果：49 成功开始倒计时，50 失败恢复按钮
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 49:
                    TimeFactory.creator(4).Start();
                    if (refreshVerifyCode != null) {
                        // Skipped when the dialog passed no RefreshVerifyCode with its request.
                        refreshVerifyCode.showVerifyCode((VerifyCode) msg.obj);
                    }
                    ToastUtil.show(TransparencyActivity.this, getString("youxin_verification_code_sent_successfully"));
                    break;
                case 50:
                    ToastUtil.show(TransparencyActivity.this, (String) msg.obj);
                    if (loginDialog != null) {
                        // Lets the dialog offer sending again after a failed request.
                        loginDialog.reSendValidateCode();
                    }
                    break;
            }
        }
    };

    // 登录结果，与 YouXinAutoLoginActivity 相同：1 成功，2 失败，103 需设备验证
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoginModel.instance().loginSuccess(true, isSavePwd, (UserLogin) msg.obj);
                    finish();
                    break;
                case 2:
                    String message = (String) msg.obj;
                    // An empty server message falls back to the generic failure text.
                    if (TextUtils.isEmpty(message)) {
                        message = getString("youxin_login_fail");
                    }
                    ToastUtil.show(TransparencyActivity.this, message);
                    // Unlike case 1 the activity stays open so the user can try again, and the
                    // observer gets -1 for each failed try.
                    LoginModel.instance().loginFail();
                    break;
                case 103:
                    // Saved because the bind-phone check and device verification finish later and
                    // still need this user.
                    loginUser = (UserLogin) msg.obj;
                    CheckIsBindPhoneProcess process = new CheckIsBindPhoneProcess();
                    process.setUserId(loginUser.getAccountUserId());
                    process.post(bindPhoneHandler, TransparencyActivity.this);
                    break;
            }
        }
    };

    // 是否绑定手机：未绑定提示后登录，已绑定进入设备验证
    private Handler bindPhoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Case 0 only shows a toast and leaves the dialog open.
                    ToastUtil.show(TransparencyActivity.this, getString("youxin_network_abnormality"));
                    break;
                case 1:
                    String phone = msg.obj.toString();
                    // An empty string takes the no-phone path; any other value is passed on as the
                    // number to verify against.
                    if (phone.equals("")) {
                        // Confirming logs the user in without device verification; dismissing,
                        // allowed by setCancelable, leaves the activity as it is.
                        new AlertDialog.Builder(TransparencyActivity.this)
                                .setTitle(getString("youxin_tips"))
                                .setMessage(getString("youxin_nobind_tips"))
                                .setPositiveButton(getString("youxin_submit"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deviceLoginSuccess();
                                    }
                                })
                                .setCancelable(true)
                                .show();
                    } else {
                        Intent intent = new Intent(TransparencyActivity.this, YouXinDeviceVerificationActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("username", loginUser.getUserName());
                        // Request code 1; onActivityResult counts only result code 10 from that
                        // screen as passed.
                        startActivityForResult(intent, 1);
                    }
                    break;
            }
        }
    };

    /**
     * Completes a login that needed device checking: reports success, stores the user in the local
     * database and a file, then closes. It reads loginUser, so case 103 must have run first.
     */
    private void deviceLoginSuccess() {
        LoginModel.instance().loginSuccess(true, isSavePwd, loginUser);
        Log.i("youxin", "登录成功后添加数据库用户");
        YouXinUserDBManager.getInstance().addNormalUserInfo(loginUser.getUserName(), loginUser.getPassword(),
                "0", "0", "0", "no");
        YouXinUtils.createFile("", loginUser.getUserName(), this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result for request 1 leaves the activity open and reports nothing.
        if (requestCode == 1 && resultCode == 10) { // 设备验证通过
            deviceLoginSuccess();
        } else if (requestCode == 2) {
            showLoginDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An older instance destroyed after a newer one started must not clear the newer
        // reference.
        if (transparencyActivity == this) {
            transparencyActivity = null;
        }
    }
}
