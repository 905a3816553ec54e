/*
 * Runs an SMS check for a phone number passed in the intent, along with the username that is
 * recorded once the check passes. The get-code button posts a code request whose reply reaches
 * myHandler. A success there starts a 60-second Timer whose ticks are relayed through handler to
 * count down on the button and re-enable it at zero. The confirm button posts the typed code, and
 * checkCodeHandler either counts down the remaining tries (requesting a fresh code once the server
 * reports three misses) or records the user, returns result code 10 and closes.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.http.process.CheckVerificationCodeProcess;
import com.weldatra.paysdk.http.process.VerificationCodeProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.YouXinUtils;

import java.util.Timer;
import java.util.TimerTask;

public class YouXinDeviceVerificationActivity extends MCBaseActivity {

    /**
     * The second text view stays invisible until a wrong code is reported, then shows how many
     * tries remain.
     */
    private TextView youxin_deviceverification_tv1,youxin_deviceverification_tv2;
    private Button youxin_deviceverification_bt_back;
    private EditText youxin_device_verification_et_code;
    private Button youxin_device_verification_bt_getCode;
    private Button youxin_device_verification_bt_confirm;
    Activity context;
    /**
     * phone goes unchanged into every request; maskedPhone is used only for the on-screen message.
     */
    private String phone,maskedPhone;
    private String username;
    /**
     * Miss count as reported by the server in the 0x69 reply, kept as text and compared with "3".
     */
    private String codeErrorCount;

    //剩余验证次数
    private int verification_count=3;

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(MCHInflaterUtils.getLayout(this, "dialog_youxin_device_verification"));
        // Both extras are read once here; phone must be present, since its length is read right
        // below and in the click handlers.
        phone=getIntent().getStringExtra("phone");
        username =getIntent().getStringExtra("username");


        //电话号码隐藏一部分
        if (phone.length()==11){
            // Only an 11-digit number is masked, e.g. 13812345678 becomes 138xxxx5678; any other
            // length leaves maskedPhone null for the message below.
            maskedPhone = phone.substring(0,3)+"xxxx"+phone.substring(7);
        }

        youxin_deviceverification_tv1 = findViewById(getId("youxin_deviceverification_tv1"));
        // Layouts, views and strings here and below are looked up by name through getIdentifier in
        // the app's own package, and this string's placeholder receives maskedPhone.
        youxin_deviceverification_tv1.setText(String.format(context.getResources().getString(context.getResources().getIdentifier("youxin_device_verification_msg1","string",context.getPackageName())),maskedPhone));
        youxin_deviceverification_tv2 = findViewById(getId("youxin_deviceverification_tv2"));
        //初始化
        youxin_deviceverification_tv2.setVisibility(View.INVISIBLE);
        youxin_device_verification_et_code = findViewById(getId("youxin_device_verification_et_code"));
        youxin_deviceverification_bt_back = findViewById(getId("youxin_deviceverification_bt_back"));
        youxin_deviceverification_bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouXinDeviceVerificationActivity.this.finish();
            }
        });

        //点击获取验证码，发送
        youxin_device_verification_bt_getCode = findViewById(getId("youxin_device_verification_bt_getCode"));
        youxin_device_verification_bt_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any remaining-tries message left over from an earlier wrong code.
                youxin_deviceverification_tv2.setVisibility(View.INVISIBLE);
                //获取验证码后，点击无效
                youxin_device_verification_bt_getCode.setEnabled(false);
                if (phone.length() == 0) {
                    Toast.makeText(getApplicationContext(), context.getResources().getString(context.getResources().getIdentifier("youxin_no_phone", "string", context.getPackageName())),Toast.LENGTH_SHORT).show();
                    return;
                }
                VerificationCodeProcess vcp =new VerificationCodeProcess();
                vcp.setPhone(phone);
                // Type "verification" marks an ordinary request; the resend after three misses
                // uses "login_warn" instead.
                vcp.setType("verification");
                // The reply comes back on myHandler, as 0x31 with a VerifyCode or 0x32 with an
                // error text.
                vcp.post(myHandler,context);
            }
        });
        //点击确认按钮向后台发送验证码
        youxin_device_verification_bt_confirm = findViewById(getId("youxin_device_verification_bt_confirm"));
        youxin_device_verification_bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("youxin","点击确认按钮");
                // Only an empty field is rejected locally; whether the code is right is left to
                // the server.
                if (   youxin_device_verification_et_code.getText().toString().length()==0){
                    Toast.makeText(context,context.getResources().getString(context.getResources().getIdentifier("youxin_verificationCode_cant_null","string",context.getPackageName())),Toast.LENGTH_SHORT).show();
                }else {
                    Log.i("youxin","验证码已提交");
                    CheckVerificationCodeProcess vcp = new CheckVerificationCodeProcess();
                    // The check is sent with the same phone that was used to request the code.
                    vcp.setPhone(phone);
                    vcp.setCode(youxin_device_verification_et_code.getText().toString());
                    // The reply arrives on checkCodeHandler: 0x68 means the code matched, 0x69 means it
                    // did not.
                    vcp.post(checkCodeHandler,context);

                }
            }
        });
    }

    private Timer timer;
    private int timeCount;

    /*SMS验证码*/
    private String verifyCode = "";

    boolean isCorrect = false;

    /**
     * Handles both code requests, the one from the get-code button and the resend after three
     * misses; it is created with the activity on the main thread, so its view updates run there.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x31:// 获取验证码成功
                    // The received code is only stored; confirming sends the typed code to the
                    // server rather than comparing it with this value.
                    verifyCode = ((VerifyCode) msg.obj).getCode();
                    // The button stays disabled while the countdown runs, so no second request can
                    // be sent before it ends.
                    startTimer();
                    Log.i("youxin","YouXinDeviceVerificationActivity  verifyCode received");
                    break;
                case 0x32:// 获取验证码失败
                    String res = (String) msg.obj;
                    Log.i("youxin","YouXinDeviceVerificationActivity  res="+res);
                    // A failed request re-enables the button at once, with no countdown.
                    youxin_device_verification_bt_getCode.setEnabled(true);
                    YouXinUtils.showToastMsg(context, res, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Receives the Timer's once-a-second messages, sent from the Timer's background thread, and
     * applies them to the button on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages here are told apart by arg1, not by what; the Timer always sends 0.
            switch (msg.arg1) {
                case 0:// 定时器改变状态
                    // Example: from 60, the first tick after one second shows 59; the sixtieth
                    // tick reaches 0, cancels and clears the timer, and restores the button's
                    // normal label and enabled state.
                    timeCount--;
                    if (timeCount <= 0) {
                        timer.cancel();
                        timer = null;
                        youxin_device_verification_bt_getCode.setEnabled(true);
                        youxin_device_verification_bt_getCode.setText(context.getResources().getString(context.getResources().getIdentifier("youxin_get_code", "string", context.getPackageName())));
                    } else {
                        // The countdown string's placeholder receives the seconds remaining.
                        youxin_device_verification_bt_getCode.setText(String.format(context.getResources().getString(context.getResources().getIdentifier("youxin_get_code_second", "string", context.getPackageName())), timeCount));
                    }
                    break;
            }
        }
    };

    /**
     * 计时器
     */
    private void startTimer() {
        // First tick after 1000 ms, then every 1000 ms until the handler cancels the timer at
        // zero. A resend replaces the running timer.
        if (timer != null) {
            timer.cancel();
        }
        // A new Timer is made on every call because a cancelled Timer cannot be scheduled again.
        timer = new Timer();
        timeCount = 60;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the view change is handed
                // to handler instead of being done here.
                Message msg = new Message();
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Handles the server's verdict on the typed code.
     */
    public Handler checkCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x69:// 验证码错误
                    // msg.obj is turned into text with String.valueOf, so a null becomes "null"
                    // and never matches "3".
                    codeErrorCount = String.valueOf(msg.obj);
                    Log.i("youxin","验证码错误的情况下返回的输错次数："+codeErrorCount);
                    // verification_count is a local tally on this screen, separate from the
                    // server's count: starting at 3, the first miss shows 2 remaining and the
                    // third shows 0; from the fourth on the count goes negative and the message is
                    // left unchanged.
                    verification_count--;

                    if (verification_count>=0){
                        youxin_deviceverification_tv2.setVisibility(View.VISIBLE);
                    youxin_deviceverification_tv2.setText(String.format(context.getResources().getString(context.getResources().getIdentifier("youxin_device_verification_msg2","string",context.getPackageName())),verification_count));
                    }

                    YouXinUtils.showToastMsg(context,context.getResources().getString(context.getResources().getIdentifier("youxin_verificationCode_incorrect","string",context.getPackageName())),Toast.LENGTH_SHORT);

                    //验证码输错次数等于3次的时候，验证码失效
                    if ("3".equals(codeErrorCount)){
                        // Once the server counts three misses, the user is told the code is void
                        // and a new one is requested with type "login_warn"; its reply goes to
                        // myHandler, which on success stores the new code and restarts the
                        // countdown.
                        YouXinUtils.showToastMsg(context,context.getResources().getString(context.getResources().getIdentifier("youxin_verificationCode_invalid","string",context.getPackageName())),Toast.LENGTH_SHORT);
                        VerificationCodeProcess vcp =new VerificationCodeProcess();
                        vcp.setPhone(phone);
                        vcp.setType("login_warn");
                        vcp.post(myHandler,context);
                    }
                    break;
                case 0x68:// 验证码正确   ，确认按钮
                    Log.i("youxin","验证码正确的情况下返回的信息："+msg.obj.toString());
                    YouXinUtils.showToastMsg(context,context.getResources().getString(context.getResources().getIdentifier("youxin_verification_successful","string",context.getPackageName())),Toast.LENGTH_SHORT);

                    // On a match the username is passed to YouXinUtils.createFile; result code 10
                    // is set only on this path, so the caller can tell a passed check from leaving
                    // with the back button.
                    YouXinUtils.createFile("",username,context);
                    setResult(10,new Intent());
                    finish();
                    break;
            }
        }
    };
}
