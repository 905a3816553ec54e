/*
 * Shows an update prompt built from a JSON string passed in the intent, holding a title, content,
 * download link and update code. Code "2" makes the update optional: the skip button is shown and
 * back closes the screen. Any other code hides both dismiss buttons and back is ignored, so only
 * the update button stays usable. The update button opens the link in whichever app handles a view
 * intent, without closing the prompt.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YouXinUpdateActivity extends MCBaseActivity {
    private static Activity context;

    private String update_json;
    private TextView update_title;
    private TextView update_content;
    private String update_url;
    private Button submit;
    private String update_code;
    private Button no_submit;
    private Button update_bt_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(MCHInflaterUtils.getLayout(this, "youxin_update"));

        hideBottomUIMenu();

        if (getIntent()!=null){
            // A missing extra leaves update_json null, so the texts keep their layout defaults and
            // no link is set.
            update_json = getIntent().getStringExtra("YOUXIN_UPDATE");
        }

        update_title = findViewById(getId("youxin_update_title"));
        update_content = findViewById(getId("youxin_update_content"));
        submit = findViewById(getId("youxin_update_submit_bt"));
        update_bt_close = findViewById(getId("youxin_update_bt_close"));
        no_submit = findViewById(getId("youxin_not_update_bt"));


        if (update_json!=null){
            try {
                // A missing key throws at that getString and the keys after it are not read;
                // update_code then stays null and back is ignored as for a forced update.
                JSONObject jsonObject = new JSONObject(update_json);
                update_title.setText(jsonObject.getString("title"));
                update_content.setText(jsonObject.getString("content"));
                update_url = jsonObject.getString("url");
                update_code = jsonObject.getString("code");

                if (update_code.equals("2")){
                    // The close button is hidden in both branches; only the skip button's
                    // visibility depends on the code.
                    update_bt_close.setVisibility(View.GONE);
                    no_submit.setVisibility(View.VISIBLE);

                }else {
                    update_bt_close.setVisibility(View.GONE);
                    no_submit.setVisibility(View.GONE);

                    // With the skip button gone, the update button's text is centred.
                    submit.setGravity(Gravity.CENTER);//设置按钮文字居中
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a parsed link the button does nothing.
                if (update_url!=null){
                    Intent intent =new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(update_url));

                    // The prompt is not finished here, so it is still open when the user comes
                    // back.
                    startActivity(intent);
                }
            }
        });

        update_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        no_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * 版本升级时，不升级，弹框消失
     */
    @Override
    public void onBackPressed() {

        // Back closes only an optional update ("2"); for any other or missing code it is
        // swallowed.
        if ("2".equals(update_code))
            super.onBackPressed();
    }

    /**
     *
     * 没有虚拟按键的时候用，隐藏底部菜单栏
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Hides the navigation and status bars in sticky immersive mode, where a swipe shows
            // them only briefly, lays the content out as if the bars were absent, and makes the
            // navigation bar translucent.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
