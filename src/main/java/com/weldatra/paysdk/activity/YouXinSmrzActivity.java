/*
 * Collects a real name and an 18-character ID number, posts them to the server, and reports the
 * outcome through the callback from MCApiFactory.getMCApi().getSmrzCallback(). startAuth checks
 * the fields locally before sending. mHandler then either reports success and closes the screen on
 * 0x58, or shows the server's message and reports failure -1002 on 0x59, leaving the form open for
 * another try. The close button is hidden and back handling is suppressed, so the screen offers no
 * way out of its own besides a successful check.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.http.process.CertificateProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.ToastUtil;

public class YouXinSmrzActivity extends MCBaseActivity {
    private Activity context;

    private static String accesstoken;
    private int flag;

    private Button youxin_smrz_bt_close;
    private EditText youxin_smrz_et_name;
    private EditText youxin_smrz_et_numbers;
    private Button youxin_smrz_bt_confirm;
    private TextView youxin_smrz_tv_msg;

    private String  age_status;
    private String age_msg;//实名认证接口返回的信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(MCHInflaterUtils.getLayout(this, "youxin_smrz_view"));

        // Token and flag are read from the intent; flag falls back to 1 when the extra is missing.
        accesstoken = getIntent().getStringExtra("YouXin_AccessToken");
        flag = getIntent().getIntExtra("YouXin_Identify_Flag",1);

        youxin_smrz_bt_close = findViewById(getId("youxin_smrz_bt_close"));
        youxin_smrz_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling reports -1003 before closing, as distinct from -1002 for a rejected
                // check.
                MCApiFactory.getMCApi().getSmrzCallback().onFailed(-1003);
                finish();
            }
        });
        youxin_smrz_tv_msg = findViewById(getId("youxin_smrz_tv_msg"));

        youxin_smrz_et_name = findViewById(getId("youxin_smrz_et_name"));
        youxin_smrz_et_numbers = findViewById(getId("youxin_smrz_et_numbers"));

        youxin_smrz_bt_confirm = findViewById(getId("youxin_smrz_bt_confirm"));
        youxin_smrz_bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验信息，点击确认，进行实名认证
                startAuth();
            }
        });

        // The close button is hidden once its listener is set, leaving no cancel control on
        // screen.
        youxin_smrz_bt_close.setVisibility(View.GONE);
    }

    /**
     * 实名认证校验
     */
    private void startAuth() {
        //验证输入框内容是否合法
        if (youxin_smrz_et_name.getText().toString().trim().length() == 0) {
            Toast.makeText(this, context.getResources().getString(context.getResources().getIdentifier("youxin_input_name", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
            return;
        }

        if (youxin_smrz_et_numbers.getText().toString().trim().length() == 0) {

            Toast.makeText(this, context.getResources().getString(context.getResources().getIdentifier("youxin_input_id_number", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is checked after trimming, so surrounding spaces don't count; the characters
        // themselves are not checked here.
        if (youxin_smrz_et_numbers.getText().toString().trim().length() != 18) {
            Toast.makeText(this, context.getResources().getString(context.getResources().getIdentifier("youxin_id_number_incorrect", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
            return;
        }

        //对输入的姓名和身份证提交给后台
        CertificateProcess cp =new CertificateProcess();
        cp.setReal_name(youxin_smrz_et_name.getText().toString().trim());
        cp.setIdcard(youxin_smrz_et_numbers.getText().toString().trim());
        // Both values are trimmed the same way as in the checks above before being sent.
        cp.post(mHandler,context);

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x58:
                    Log.d("youxin", "showShiMingRenZhengView 000111");
                    String jsonData = (String) msg.obj;

                    Log.d("youxin", "showShiMingRenZhengView 0000000 ");

                    // Age status and message are read from the message's Bundle rather than
                    // msg.obj; here they are only stored and logged.
                    Bundle bundle = msg.getData();
                    age_status = bundle.getString("age_status");
                    age_msg = bundle.getString("msg");

                    Log.d("youxin", "showShiMingRenZhengView 0000000 "+age_status+"==="+age_msg);

                    Log.d("youxin", "showShiMingRenZhengView 111111111 ");

                    //返回实名认证结果  成功
                    MCApiFactory.getMCApi().getSmrzCallback().onSuccess("success");
                    //关闭当前页面
                    finish();

                    break;
                case 0x59:
                    // On failure the screen stays open, so the user can correct the entries and
                    // confirm again; each failure reports -1002 again.
                    ToastUtil.show(context, (String) msg.obj);

                    //返回实名认证结果  失败
                    MCApiFactory.getMCApi().getSmrzCallback().onFailed(-1002);
                    break;
            }
        }
    };


    /**
     * 屏蔽虚拟按键
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 屏蔽手机物理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //  监听物理按键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 点击返回
            Log.d("kxd", "KEYCODE_BACK");
            return false;

        }
        // Every key returns false without calling the superclass, so the activity's default key
        // handling, including for the back key, is skipped.
        return false;
    }
}
