/*
 * Shows a full-screen notice built from a JSON string in the JUHE_NOTICE intent extra. onCreate
 * finds its views by resource name and fills the title and body from the notice_title and
 * notice_content fields. The close button only finishes the activity. When the extra is absent or
 * unparsable, the views keep whatever text the layout gives them.
 */
package com.gartavia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeShowNoticeView extends Activity{
	private TextView title;
	private TextView content;
	private Button close;
	private String notice_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name with getIdentifier, so these names must exist
		// in the host package's resources. A missing name yields 0.
		setContentView(getResources().getIdentifier("juhe_shownotice", "layout", this.getPackageName()));
		hideBottomUIMenu();
		
		if(getIntent() != null){
			notice_data = getIntent().getStringExtra("JUHE_NOTICE");
		}
		
		title = findViewById(getResources().getIdentifier("juhe_notice_title", "id", this.getPackageName()));
		content = findViewById(getResources().getIdentifier("juhe_notice_content", "id", this.getPackageName()));
		close = findViewById(getResources().getIdentifier("juhe_notice_close", "id", this.getPackageName()));
		if(notice_data != null){
			try {
				// For example, {"notice_title":"A","notice_content":"B"} sets both views.
				// getString throws on a missing key and the catch only logs, so if notice_content
				// is missing the title is already set but the body is unchanged.
				JSONObject object = new JSONObject(notice_data);
				title.setText(object.getString("notice_title"));
				content.setText(object.getString("notice_content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
     * 隐藏虚拟按键
     */
    @SuppressLint("NewApi")
    protected void hideBottomUIMenu() {
         //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) { //for new api versions.
            View decorView = getWindow().getDecorView();
            // These flags hide the status and navigation bars and lay content out beneath them.
            // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
