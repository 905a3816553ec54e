/*
 * Shows an update prompt from the JUHE_UPDATE intent extra, a JSON object whose data member holds
 * update_title, update_content, update_url and update_type. The submit button opens update_url
 * with an ACTION_VIEW intent. update_type decides whether the prompt can be dismissed: "1" shows
 * the close button and lets back finish the activity. Any other value hides the button and ignores
 * back, so the user cannot leave the screen from here.
 */
package com.gartavia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeUpdateView extends Activity{
	private TextView title;
	private TextView content;
	private Button update_bt_close;
	private Button submit;
	private String update_json;
	private String update_url;
	private String update_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("juhe_update", "layout", this.getPackageName()));
		hideBottomUIMenu();
		
		if(getIntent() != null){
			update_json = getIntent().getStringExtra("JUHE_UPDATE");
		}
		
		title = findViewById(getResources().getIdentifier("juhe_update_title", "id", this.getPackageName()));
		content = findViewById(getResources().getIdentifier("juhe_update_content", "id", this.getPackageName()));
		submit = findViewById(getResources().getIdentifier("juhe_update_submit_bt", "id", this.getPackageName()));
		update_bt_close = findViewById(getResources().getIdentifier("juhe_update_bt_close", "id", this.getPackageName()));
		
		if(update_json != null){
			try {
				JSONObject object = new JSONObject(update_json);
				// The expected shape is
				// {"data":{"update_title":..,"update_content":..,"update_url":..,"update_type":"1"}}.
				// A missing key throws and the catch only logs. Fields set before the failing key
				// keep their values, and the close button keeps its layout visibility.
				JSONObject data_json = object.getJSONObject("data");
				title.setText(data_json.getString("update_title"));
				content.setText(data_json.getString("update_content"));
				update_url = data_json.getString("update_url");
				update_type = data_json.getString("update_type");
				if(update_type.equals("1")){
					update_bt_close.setVisibility(View.VISIBLE);
				}else{
					update_bt_close.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// update_url stays null when the extra was absent or parsing failed before that
				// key; the tap then does nothing.
				if(update_url != null){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(update_url));
					startActivity(intent);
				}
			}
		});
		
		update_bt_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Putting the constant first keeps this null-safe when update_type was never parsed. In
		// that case back is ignored, the same as for any value other than "1".
		if("1".equals(update_type)){
			super.onBackPressed();
		}else{
			return;
		}
	}
	
	/**
     * 隐藏虚拟按键
     */
    @SuppressLint("NewApi")
    protected void hideBottomUIMenu() {
         //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) { //for new api versions.
            View decorView = getWindow().getDecorView();
            // These are the same flags as the other screens' helper but without IMMERSIVE_STICKY.
            // A swipe that reveals the bars clears the hide flags, and nothing here sets them
            // again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
