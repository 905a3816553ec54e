/*
 * Shows a splash screen that logs in automatically with a stored account after a two-second
 * countdown, during which a tap on the switch icon sends the user to TransparencyActivity instead.
 * onCreate loads and sorts the stored users, then starts a background thread that counts 20 ticks
 * of 100 ms and posts the outcome to handler. The login request reports to myHandler, whose 103
 * result starts a phone-binding check answered on bindPhoneHandler. That handler either confirms
 * through a dialog or opens device verification, whose result comes back through onActivityResult
 * to handleLoginResult. Static fields carry the current activity, the chosen user and the login
 * result between these static handlers.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.db.YouXinUserInfo;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.CheckIsBindPhoneProcess;
import com.weldatra.paysdk.http.process.LoginProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import android.text.TextUtils;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.utils.YouXinUtils;

import java.util.Collections;
import java.util.List;

public class YouXinAutoLoginActivity extends MCBaseActivity {

    /**
     * Reset to null in each onCreate and read by startAutoLogin and doLoginAction; null means no
     * stored account, so startAutoLogin falls back to TransparencyActivity.
     */
    private static YouXinUserInfo firstUserInfo; //读取到的本地的第一个用户
    private TextView youxin_auto_login_account;  //账号
    private TextView youxin_auto_login_tv;  //文字提醒
    private ImageView youxin_auto_login_iv_loading;  //等待效果
    private ImageView youxin_auto_login_iv_switchuser;  //切换账号
    private static RelativeLayout youxin_auto_login_rl1;  //第一层布局
    /**
     * Counts 100 ms ticks of the countdown thread, so 20 ticks make the two seconds; the thread
     * resets it to 0 when the loop ends.
     */
    private int count = 0;  //最多计时2s
    /**
     * Static so the static handlers and methods can start activities and finish; it holds
     * whichever instance last ran onCreate.
     */
    private static Activity context;
    private List<YouXinUserInfo> userList;
    /**
     * Set to true in onCreate and passed to LoginModel.loginSuccess on both success paths.
     */
    private static boolean isSavePwd; // 是否保存密码，登陆成功需要保存
    private static UserLogin loginUser;
    /**
     * Set by the switch icon on the UI thread and checked by the countdown thread on each tick, so
     * a tap ends the countdown within about one tick.
     */
    private boolean switchClicked = false;
    public static boolean isLoginSuccess; //是否登录成功
    /**
     * Cleared on every tick and set after the loop, so message 3 finishes the activity only once
     * the countdown has ended.
     */
    private static boolean isTimeCountComplete;  //时间计时是否完毕

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = YouXinAutoLoginActivity.this;
        isSavePwd = true;
        setContentView(MCHInflaterUtils.getLayout(context, "youxin_auto_login_view"));
        youxin_auto_login_account = findViewById(getId("youxin_auto_login_account"));
        youxin_auto_login_tv = findViewById(getId("youxin_auto_login_tv"));
        youxin_auto_login_iv_loading = findViewById(getId("youxin_auto_login_iv_loading"));
        // Pivots at half the view's width and height, so the loading icon spins about its own
        // centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  //顺时针360°
        rotateAnimation.setInterpolator(new LinearInterpolator());  //动画速度同样
        rotateAnimation.setDuration(2000); //动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE); //永远旋转,一直重复
        rotateAnimation.setFillAfter(true); //结束后保持旋转的状态
        rotateAnimation.setStartOffset(10);
        youxin_auto_login_iv_loading.setAnimation(rotateAnimation);
        // Hidden by handler message 2 just before the login request starts.
        youxin_auto_login_rl1 = context.findViewById(getId("youxin_auto_login_rl1"));
        switchClicked = false;

        youxin_auto_login_iv_switchuser = findViewById(getId("youxin_auto_login_iv_switchuser"));
        youxin_auto_login_iv_switchuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchClicked = true;
            }
        });

        // Cleared before reading so a user from an earlier instance is never reused when the store
        // returns null.
        firstUserInfo = null;
        userList = YouXinUserDBManager.getInstance().getAllUserInfo();
        // With a null list nothing is shown and the countdown still runs; startAutoLogin then sees
        // the null user and goes to TransparencyActivity.
        if (userList != null) {
            Collections.sort(userList);
            firstUserInfo = userList.get(0);
            youxin_auto_login_account.setText(String.format(context.getResources().getString(context.getResources().getIdentifier("youxin_auto_login_account", "string", context.getPackageName())), firstUserInfo.getUsername()));

            // A stored password of "0" marks a guest, which skips the countdown; the return keeps
            // the countdown thread from starting for it.
            if (firstUserInfo.getPassword().equals("0")) // guest
            {
                Intent intent = new Intent(context, TransparencyActivity.class);
                context.startActivity(intent);
                context.finish();
                return;
            }
        }
        // 2s倒计时，期间可点击切换账号
        new Thread(new Runnable(){
            public void run() {
                // Tick 0 shows the two-second text, tick 10 (about 1 s later) the one-second text
                // and tick 19 the final message; UI changes go through runOnUiThread because this
                // loop runs off the main thread.
                while(count < 20){
                    isTimeCountComplete = false;
                    if(switchClicked)
                        break;
                    if(count == 0) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                youxin_auto_login_tv.setText(context.getResources().getString(context.getResources().getIdentifier("youxin_2second_login", "string", context.getPackageName())));
                            }
                        });
                    } else if(count == 10) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                youxin_auto_login_tv.setText(context.getResources().getString(context.getResources().getIdentifier("youxin_1second_login", "string", context.getPackageName())));
                            }
                        });
                    } else if(count == 19) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                youxin_auto_login_tv.setText(context.getResources().getString(context.getResources().getIdentifier("youxin_auto_login_msg", "string", context.getPackageName())));
                            }
                        });
                    }
                    count++;
                    Log.i("youxin", "count==" + count);
                    try {
                        Thread.currentThread().sleep(100);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A tap ends the loop early and sends message 0 to open TransparencyActivity; a
                // full 20 ticks send message 2 to start the login.
                isTimeCountComplete = true;
                count = 0;
                if(switchClicked) {
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Repeats the guest check because handler message 1 can reach it without passing through
     * onCreate.
     */
    private static void startAutoLogin() {
        if (firstUserInfo == null || firstUserInfo.getPassword().equals("0")) // 没有本地账号或游客
        {
            Intent intent = new Intent(context, TransparencyActivity.class);
            context.startActivity(intent);
            context.finish();
            return;
        }
        doLoginAction(); // 普通帐号登陆
    }

    // 进入登录后的反馈事件
    private static Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches the countdown and login outcomes: 0 leaves for TransparencyActivity, 1
            // and 2 start the login (2 also hides the first layout), and 3 closes the screen after
            // a successful login.
            switch (msg.what) {
                case 0:
                    Log.i("youxin", "case 0");
                    Intent intent = new Intent(context, TransparencyActivity.class);
                    context.startActivity(intent);
                    context.finish();
                    break;
                case 1:
                    Log.i("youxin", "case 1");
                    startAutoLogin();
                    break;
                case 2:
                    Log.i("youxin", "case 2");
                    youxin_auto_login_rl1.setVisibility(View.GONE);
                    startAutoLogin();
                    break;
                case 3:
                    Log.i("youxin", "case 3");
                    // Login only begins after the countdown has posted message 2, so this flag is
                    // normally already true here.
                    if(isTimeCountComplete) {
                        context.finish();
                    }
            }
        }
    };

    /**
     * Sends the stored username and password; LoginProcess reports back on myHandler with codes 1,
     * 2 or 103.
     */
    private static void doLoginAction() {
        String username = firstUserInfo.getUsername();
        String password = firstUserInfo.getPassword();
        LoginProcess process = new LoginProcess();
        process.setAccount(username);
        process.setPassword(password);
        process.post(myHandler, context);
    }

    private static Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 is a login finished without a phone check, 2 is a failure with an optional
            // text in obj, and 103 is a success that still needs the phone-binding check.
            switch (msg.what) {
                case 1:
                    Log.i("youxin", "loginActiviry LOGIN_SUCCESS");

                    loginUser = (UserLogin) msg.obj;
                    handleLoginResult(loginUser);
                    break;
                case 2:
                    String message = (String) msg.obj;
                    // An empty or null server text is replaced with the youxin_login_fail string
                    // so the toast always has content.
                    if (TextUtils.isEmpty(message)) {
                        message = context.getResources().getString(context.getResources().getIdentifier("youxin_login_fail", "string", context.getPackageName()));
                    }
                    LoginModel.instance().loginFail();

                    Log.i("youxin", message);
                    ToastUtil.show(context, message);
                    Intent intent = new Intent(context, TransparencyActivity.class);
                    context.startActivity(intent);
                    context.finish();
                    break;
                case 103:
                    // Kept in the static field because the dialog button and onActivityResult
                    // later read it again.
                    loginUser = (UserLogin) msg.obj;
                    Log.i("youxin", "loginActiviry loginUser==" + loginUser.getAccountUserId());
                    CheckIsBindPhoneProcess process = new CheckIsBindPhoneProcess();
                    process.setUserId(loginUser.getAccountUserId());
                    process.post(bindPhoneHandler, context);
                    Log.i("youxin", "loginActiviry LOGIN_SUCCESS");
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * A loginStatus of "1" counts as success and closes the screen through handler message 3; any
     * other value, including null, records a failure and opens TransparencyActivity.
     */
    protected static void handleLoginResult(UserLogin login) {
        MCLog.w("youxin", "Account = " + login.getUserName());
        if ("1".equals(login.getLoginStatus())) {
            LoginModel.instance().loginSuccess(true, isSavePwd, login);
            MCLog.w("youxin", "Account 111= " + login.getUserName());
                isLoginSuccess = true;
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
        } else {
            LoginModel.instance().loginFail();

            Intent intent = new Intent(context, TransparencyActivity.class);
            context.startActivity(intent);
            context.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in bindPhoneHandler; result code
        // 10 means device verification passed, and loginUser still holds the user saved from code
        // 103.
        if (requestCode == 1 && resultCode == 10) handleLoginResult(loginUser); // 设备验证通过
    }

    /**
     * Unlike handleLoginResult, success here also stores the account in the local user table with
     * fixed "0" and "no" fields, creates the user file and finishes directly instead of posting
     * message 3.
     */
    protected static void handleLoginNoBindResult(UserLogin login) {
        MCLog.w("youxin", "handleLoginNoBindResult Account = " + login.getUserName());
        if ("1".equals(login.getLoginStatus())) {
            LoginModel.instance().loginSuccess(true, isSavePwd, login);
            Log.i("youxin", "登录成功后添加数据库用户1");
            YouXinUserDBManager.getInstance().addNormalUserInfo(login.getUserName(), login.getPassword(),
                    "0", "0", "0", "no");
            YouXinUtils.createFile("", login.getUserName(), context);
            isLoginSuccess = true;
            context.finish();
        } else {
            LoginModel.instance().loginFail();

            Intent intent = new Intent(context, TransparencyActivity.class);
            context.startActivity(intent);
            context.finish();
        }
    }

    public static Handler bindPhoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 shows a network-error toast and leaves the screen open with no further step;
            // code 1 carries the bound phone number as obj, empty when none is bound.
            switch (msg.what) {
                case 0:
                    Log.i("youxin","没获取到绑定的手机号==" + msg.obj.toString());
                    Toast.makeText(context, context.getResources().getString(context.getResources().getIdentifier("youxin_network_abnormality", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Log.i("youxin","登录成功，绑定的手机号是==" + msg.obj.toString());
                    String phone = msg.obj.toString();
                    // Only the positive button continues the login; because the dialog is
                    // cancelable, dismissing it leaves the screen waiting with nothing further
                    // started.
                    if(phone.equals("")) { //没绑定手机，对话框提示用户然后跳去sdk
                        //对话框提示
                        AlertDialog.Builder builder= new AlertDialog.Builder(context);
                        builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("youxin_tips", "string", context.getPackageName())));
                        builder.setMessage(context.getResources().getString(context.getResources().getIdentifier("youxin_nobind_tips", "string", context.getPackageName())));
                        builder.setPositiveButton(context.getResources().getString(context.getResources().getIdentifier("youxin_submit", "string", context.getPackageName())), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handleLoginNoBindResult(loginUser);
                            }
                        });
                        builder.setCancelable(true);
                        builder.show();
                    } else { //绑定了手机，进行验证码验证
                        // Passes the phone and username to the verification screen; its result
                        // returns to onActivityResult under request code 1.
                        Intent intent = new Intent();
                        Bundle b = new Bundle();  //创建Bundle对象
                        b.putString("phone", phone);  //装入数据
                        b.putString("username", loginUser.getUserName());
                        intent.putExtras(b);
                        intent.setClass(context, YouXinDeviceVerificationActivity.class);  //转入验证码
                        context.startActivityForResult(intent, 1);
                    }
                    break;
            }
        }
    };

}
