/*
 * Runs the security-email screen: binding a first address, or proving control of the bound address
 * and then replacing it. A stepped layout shows one of four panels at a time. Click listeners
 * validate input and post network request objects with one of several Handlers, and those
 * Handlers' message codes move the screen to the next panel. Two shared countdown timers drive the
 * "get code" buttons: TimeFactory 2 for the new-address code and 3 for the bound-address code.
 * PersonalCenterModel supplies the current email and password and receives the new email on
 * success.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.http.process.CheckVerificationCodeByEmailProcess;
import com.weldatra.paysdk.http.process.UserBindEmailProcess;
import com.weldatra.paysdk.http.process.UserChangeBindEmailProcess;
import com.weldatra.paysdk.http.process.UserUnBindEmailProcess;
import com.weldatra.paysdk.http.process.VerificationCodeByEmailProcess;
import com.weldatra.paysdk.observer.SecondsWatcher;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.utils.YouXinUtils;
import com.weldatra.paysdk.view.util.CheckImage;
import com.weldatra.paysdk.view.util.TimeFactory;

/**
 * Flow: showInit picks the bind path or the bound path. On the bound path, checkEmail must get 120
 * before bodystep2 appears. That result sets changeBindEmailFlag, so bindstep2 sends a change
 * request instead of a plain bind.
 */
public class MCBindEmailActivity extends MCBaseActivity {
	private static final String TAG = "MCBindEmailActivity";
	Activity context;
	
	Button step2_btn_back,step2_btn_next,step2_btn_checknum,btn_bindemail1,btn_submit_unbindstep1;
	Button msg_mm,btn_msg_mm;
	CheckImage checkImage;
	LinearLayout ll_unbindemail;
	TextView txt_bindemail_tip,txt_unbindemail_tip;
	TextView text_title;
	
	LinearLayout bindemail_body_setup2,bindemail_body_setsuccess,mch_ll_unbindemail;
	RelativeLayout bindemail_body_setup1;
	TextView step1_,step1,step_verifyidentity, step_verifyidentity_,step_securityemail_;
	TextView step_securityemail;
	EditText edt_bindemail_password,step2_edt_email,step2_edt_checknum;
	String checkNumber;
	View lineFirst,lineSecond;
	/**
	 * 验证码错误次数
	 */
	private String codeErrorCount;
	/**
	 * Starts at 3 and drops by one on each wrong-code result (121) in CheckEmailHandler.
	 */
	private int verification_count = 3;

	/**
	 * Holds 0 or 1 and is flipped by tapping either tip text. At 1 the code entry area is shown
	 * and the submit button checks the code; at 0 submit closes the screen.
	 */
	private int isUnBind = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Layout, ids and drawables are all looked up by resource name through getLayout, getId
		// and getDrawable, so renaming a resource breaks the lookup at run time rather than at
		// compile time.
		setContentView(getLayout("activity_mch_personal_info_bindemail2"));
		initView();
		showInit();
		

	}
	
	private void initView() {
    		MCLog.e(TAG, "fun#initView");
    		TextView headerTitle = (TextView) this
					.findViewById(MCHInflaterUtils.getControl(this,
							"tv_mch_header_title"));
    		// The header text is a string resource resolved by name against this package, the same
    		// pattern used for every toast in this class.
    		headerTitle.setText(context.getResources().getString(context.getResources().getIdentifier("youxin_save_center", "string", context.getPackageName())));
			headerTitle.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
			
			ImageView backImg = this.findViewById(MCHInflaterUtils.getControl(this, "iv_mch_header_back"));
			backImg.setVisibility(View.VISIBLE);
			backImg.setOnClickListener(backClick);
			
			ImageView closeImg = this.findViewById(MCHInflaterUtils.getControl(this, "iv_mch_header_close"));
			closeImg.setVisibility(View.GONE);
			// The close icon is hidden but shares backClick, which only finishes for the back
			// icon's id.
			closeImg.setOnClickListener(backClick);
			
			//头部标题
			step1 = findViewById(getId("step1"));
			step_verifyidentity = findViewById(getId("step_verifyidentity"));
			step_securityemail = findViewById(getId("step_securityemail"));
			
			step1_ = findViewById(getId("step1_"));
			step_verifyidentity_ = findViewById(getId("step_verifyidentity_"));
			step_securityemail_ = findViewById(getId("step_securityemail_"));
			
			lineFirst = findViewById(getId("line_bindemail_1"));
			lineSecond = findViewById(getId("line_bindemail_2"));
			
			bindemail_body_setup1 = findViewById(getId("bindemail_body_setup1"));
			bindemail_body_setup2 = findViewById(getId("bindemail_body_setup2"));
			bindemail_body_setsuccess = findViewById(getId("bindemail_body_setsuccess"));
			
			mch_ll_unbindemail = findViewById(getId("mch_ll_unbindemail"));
			
			edt_bindemail_password= findViewById(getId("edt_bindemail_password"));
			
			btn_bindemail1 = findViewById(getId("btn_bindemail1"));
			btn_bindemail1.setOnClickListener(clickListener);
			
			step2_edt_email = findViewById(getId("step2_edt_email"));
			step2_edt_checknum = findViewById(getId("step2_edt_checknum"));
			step2_btn_checknum= findViewById(getId("step2_btn_checknum"));
			step2_btn_checknum.setOnClickListener(clickListener);
			
			step2_btn_back = findViewById(getId("step2_btn_back"));
			step2_btn_back.setOnClickListener(clickListener);
			step2_btn_next = findViewById(getId("step2_btn_next"));
			step2_btn_next.setOnClickListener(clickListener);
			
			ll_unbindemail = findViewById(getId("ll_unbindemail"));
			
			txt_bindemail_tip = this.findViewById(getId("txt_bindemail_tip"));
			txt_unbindemail_tip = this.findViewById(getId("txt_unbindemail_tip"));
			txt_unbindemail_tip.setOnClickListener(clickListener);
			
			//头部标题
			step_verifyidentity = findViewById(getId("step_verifyidentity"));
			// The indicator views are fetched again here, and the third icon plus the labels of
			// steps two and three start grey; showInit then repaints them through title1.
			step_securityemail = findViewById(getId("step_securityemail"));
			step_securityemail.setBackgroundResource(getDrawable("mch_step3_80x80_grey"));
			step_verifyidentity_ = findViewById(getId("step_verifyidentity_"));
			step_verifyidentity_.setTextColor(Color.parseColor("#a0a0a0"));
			step_securityemail_ = findViewById(getId("step_securityemail_"));
			step_securityemail_.setTextColor(Color.parseColor("#a0a0a0"));

			text_title = findViewById(getId("text_title"));
			
			edt_unbindemail = this.findViewById(getId("edt_unbindemail"));
			// msg_mm and btn_msg_mm are both bound to the view with id btn_msg_mm, so the two
			// fields point at one button, handled by bindEmailListener.
			msg_mm = findViewById(getId("btn_msg_mm"));
			msg_mm.setOnClickListener(bindEmailListener);
			btn_msg_mm = findViewById(getId("btn_msg_mm"));
			btn_msg_mm.setOnClickListener(bindEmailListener);
			btn_submit_unbindstep1 = findViewById(getId("btn_submit_unbindstep1"));
			btn_submit_unbindstep1.setOnClickListener(clickListener);
			// text_back finishes the activity through bindEmailListener.
			text_back = findViewById(getId("text_back"));
			text_back.setOnClickListener(bindEmailListener);

	}

	//---------------------------------安全邮箱开始---------------------------------
	/**
	 * 是否为更改绑定邮箱流程标志
	 */
	private Boolean changeBindEmailFlag = false;
	/**
	 * Dispatches by the clicked view's id. btn_submit_unbindstep1 and the tip texts depend on
	 * isUnBind; the other buttons step through the bind path.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.i("youxin", "checkemail()111111111111");
			if (v.getId()==btn_submit_unbindstep1.getId()) {
				Log.i("youxin", "checkemail()22222222222");
				if (isUnBind==1) {
					checkEmail();
					Log.i("youxin", "checkEmail()33333333333");
				}else{
					finish();
				}
			}else if (v.getId()==txt_unbindemail_tip.getId()||v.getId()==txt_bindemail_tip.getId()) {
				// At 1 the code area hides and the indicator returns to step one; at 0 the area
				// shows and the indicator moves to step two. txt_bindemail_tip only gets this
				// listener from showInit when an address is already bound.
				if (isUnBind==1) {
					title1();
					ll_unbindemail.setVisibility(View.GONE);
					isUnBind = 0;
				}else if (isUnBind==0) {
					title2();
					ll_unbindemail.setVisibility(View.VISIBLE);
					isUnBind = 1;
				}
			}else if (v.getId()==btn_bindemail1.getId()) {
				bindstep1();
			}else if (v.getId()==step2_btn_checknum.getId()) {
				bindstep2num();
			}else if (v.getId()==step2_btn_back.getId()) {
				bodystep1();
			}else if (v.getId()==step2_btn_next.getId()) {
				bindstep2();
			}
			
		}
	};
	
	/**
	 * Requests a code for the new address typed in step two. It attaches secondsWatcher to timer 2
	 * and detaches unBindsecondsWatcher from timer 3, so only this button's label follows a
	 * countdown.
	 */
	private void bindstep2num(){

		TimeFactory.creator(2).getTimeChange().addWatcher(secondsWatcher);
		TimeFactory.creator(3).getTimeChange().removeWatcher(unBindsecondsWatcher);

		// The button is enabled first so that a failed check below leaves it usable; it is
		// disabled only after both checks pass.
		step2_btn_checknum.setEnabled(true);
		step2_btn_checknum.setBackgroundResource(getDrawable("mc_login_reg_email_num"));
		String account = step2_edt_email.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_email_cant_null", "string", context.getPackageName())));
			return;
		}
		String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		if (!account.matches(regex)) {
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_enter_correct_email", "string", context.getPackageName())));
			return;
		}
		step2_btn_checknum.setBackgroundResource(getDrawable("mc_login_reg_email_num_disable"));
		step2_btn_checknum.setEnabled(false);

		VerificationCodeByEmailProcess mProcess = new VerificationCodeByEmailProcess();
		mProcess.setEmail(account);
		mProcess.setType("binding");
		// The response arrives in myHandler: 49 starts the countdown, and 50 shows the error and
		// resets the button.
		mProcess.post(myHandler, context);

	}
	
	/**
	 * Receives results of the new-address code request (49 sent, 50 failed) and of the plain bind
	 * request (118 bound, 119 failed). Change-bind results go to CheckEmailHandler instead.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 49:
				step2_btn_checknum.setBackgroundResource(getDrawable("mc_login_reg_email_num_disable"));
				step2_btn_checknum.setEnabled(false);
				// showCode starts timer 2; the button stays disabled until secondsHandler sees
				// "0".
				showCode((VerifyCode) msg.obj);
				break;
			case 50:
				ToastUtil.show(context, (String) msg.obj);
				step2_btn_checknum.setText(context.getResources().getString(context.getResources().getIdentifier("youxin_get_code", "string", context.getPackageName())));
				step2_btn_checknum.setEnabled(true);
				step2_btn_checknum.setBackgroundResource(getDrawable("mc_login_reg_email_num"));
				break;
			// Timer 2 is cancelled so the countdown stops before the success panel replaces step
			// two.
			case 118:
				
				ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_bind_success", "string", context.getPackageName())));
				TimeFactory.creator(2).cancel();
				showBindSuccess();
				break;
			case 119:
				ToastUtil.show(context, (String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Step one checks the typed password against the password held in PersonalCenterModel, locally
	 * with no network call, and then shows step two.
	 */
	private void bindstep1(){
		String pwd = edt_bindemail_password.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_password_cant_null", "string", context.getPackageName())));
			return;
		}
		if (!pwd.equals(PersonalCenterModel.getInstance().channelAndGame.getPassword())) {
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_password_incorrect", "string", context.getPackageName())));
			return;
		}
		bodystep2();
	
	}
	
	/**
	 * Step two submit validates the address format and that a code was typed, then chooses the
	 * request by changeBindEmailFlag.
	 */
	private void bindstep2(){
		String email = step2_edt_email.getText().toString().trim();
		Log.i("youxin", "要绑定的新邮箱是："+email);
		String code = step2_edt_checknum.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_email_cant_null", "string", context.getPackageName())));
			return;
		}
		String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		if (!email.matches(regex)) {
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_enter_correct_email", "string", context.getPackageName())));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_verificationCode_cant_null", "string", context.getPackageName())));
			return;
		}
		
		try {
			// This is true only after CheckEmailHandler received 120 for the bound address's code.
			// The change request carries both the old and the new address and reports to
			// CheckEmailHandler (116 or 117).
			if (changeBindEmailFlag){
				UserChangeBindEmailProcess mProcess = new UserChangeBindEmailProcess();
				mProcess.setNew_email(email);
				mProcess.setOld_email(PersonalCenterModel.getInstance().getEmail());
				mProcess.setCode(code);
				mProcess.post(CheckEmailHandler, context);
			}else {
				UserBindEmailProcess mProcess = new UserBindEmailProcess();
				mProcess.setEmail(email);
				mProcess.setCode(code);
				// The same typed code is set as both code and smcode on the bind request.
				mProcess.setSmcode(code);
				mProcess.post(myHandler, context);
			}
	
		} catch (Exception e) {
			// Any exception while building or posting the request is reported with a generic
			// toast, and the screen stays on step two.
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_program_exception", "string", context.getPackageName())));
			e.printStackTrace();
		}
	}
	

	/**
	 * 绑定邮箱验证码倒计时
	 */
	Handler secondsHandler = new Handler(){

		// Handles countdown ticks from timer 2; msg.what is not read, only the string in msg.obj.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(step2_btn_checknum!=null){
				// "0" marks the end of the countdown: the label goes back to the get-code text and
				// the button is usable again. Any other value is shown as the remaining seconds,
				// with the button disabled.
				if ("0".equals(msg.obj)) {
					step2_btn_checknum.setText(context.getResources().getString(context.getResources().getIdentifier("youxin_get_code", "string", context.getPackageName())));
					step2_btn_checknum.setEnabled(true);
					step2_btn_checknum.setBackgroundResource(getDrawable("mc_login_reg_email_num"));
				} else {
					step2_btn_checknum.setText((String) msg.obj);
					step2_btn_checknum.setBackgroundResource(getDrawable("mc_login_reg_email_num_disable"));

					step2_btn_checknum.setEnabled(false);
				}
			}
		}
		
	};
	
	/**
	 * Called by timer 2 on each tick. It forwards the string through secondsHandler, which was
	 * created on the main thread, so the button changes run there.
	 */
	SecondsWatcher secondsWatcher = new SecondsWatcher() {
		
		@Override
		public void updateSeconds(String s) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = s;
			secondsHandler.sendMessage(msg);
		}
	};
	/**
	 * Works like secondsWatcher but for timer 3, feeding UnBindSecondsHandler and the
	 * bound-address code button.
	 */
	SecondsWatcher unBindsecondsWatcher = new SecondsWatcher() {
		
		@Override
		public void updateSeconds(String s) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = s;
			UnBindSecondsHandler.sendMessage(msg);
		}
	};
	TextView text_back;
	View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
					// Only the back icon finishes; the hidden close icon shares this listener but
					// its id never matches.
					if (v.getId() == MCBindEmailActivity.this.getId("iv_mch_header_back")) {
						finish();
					}
				
		}
	};
	
	//---------------------------------安全邮箱结束--------------------------------
	
	private void showInit() {
		step = 1;
		bodystep1();
		// Chooses the first panel. With no stored email the password step stays shown, and a
		// non-empty address shorter than 11 characters also leaves the password step. An address
		// of 11 or more characters opens the bound-address panel.
		String email =  PersonalCenterModel.getInstance().getEmail();
		Log.i("youxin", "已绑定的邮箱号："+email);
		if (TextUtils.isEmpty(email)) {
			bodystep1();
		}
		if (!TextUtils.isEmpty(email)&&email.length()>=11) {
			bodystepunbind1();
			StringBuilder msg = new StringBuilder();
			msg.append(context.getResources().getString(context.getResources().getIdentifier("youxin_binded_email", "string", context.getPackageName())));
			String s = "";
			//显示一下当前绑定的安全邮箱
			for(int i = 0; i < 3 && i < email.indexOf("@"); i++){
				s += email.charAt(i);
			}
			s += "****";
			s += email.substring(email.indexOf("@"));
			msg.append(s);
			txt_bindemail_tip.setText(msg);
			txt_bindemail_tip.setOnClickListener(clickListener);
			
			String changeBindText = context.getResources().getString(context.getResources().getIdentifier("youxin_change_bind", "string", context.getPackageName()));
			msg = new StringBuilder();
			msg.append(changeBindText);
			txt_unbindemail_tip.setText(msg.toString().trim());		
			// Underlines the change-bind link text by setting the paint flag.
			txt_unbindemail_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so timer 3 keeps updating btn_msg_mm after returning to the
		// screen. bindstep2num and the msg_mm branch detach it again when the new-address code is
		// requested.
		TimeFactory.creator(3).getTimeChange().addWatcher(unBindsecondsWatcher);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both watchers are detached so the shared timers stop sending ticks to this activity's
		// handlers once it is destroyed.
		TimeFactory.creator(2).getTimeChange().removeWatcher(secondsWatcher);
		TimeFactory.creator(3).getTimeChange().removeWatcher(unBindsecondsWatcher);
	}
	/**
	 * 绑定成功后保存新邮箱并显示成功页面
	 */
	protected void showBindSuccess() {

		// Saves the address from the step-two field, so that field must still hold the address
		// that was just bound; step three is then shown.
		Log.i("youxin", "PersonalCenterModel.getInstance().setEmail=="+step2_edt_email.getText().toString().trim());
		PersonalCenterModel.getInstance().setEmail(step2_edt_email.getText().toString().trim());
		Log.i("youxin", "PersonalCenterModel.getInstance().getAccount=="+PersonalCenterModel.getInstance().getAccount());
		bodystep3();
		
	}
	/**
	 * Starts timer 2; mCode is not read.
	 */
	void showCode(VerifyCode mCode) {
		TimeFactory.creator(2).Start();
		ToastUtil.show(context,context.getResources().getString( context.getResources().getIdentifier("youxin_verification_code_sent_successfully", "string", context.getPackageName())));
	}
	/**
	 * Starts timer 3 and clears the bound-address code field so a fresh code can be typed.
	 */
	void showUnBindCode(VerifyCode mCode) {
		TimeFactory.creator(3).Start();
		ToastUtil.show(context,context.getResources().getString( context.getResources().getIdentifier("youxin_verification_code_sent_successfully", "string", context.getPackageName())));
		edt_unbindemail.setText("");

	}
	/**
	 * Each body method calls a title method for the indicator and then hidestep, so exactly one
	 * panel is visible afterwards.
	 */
	private void bodystep1(){
		title1();
		hidestep();
		bindemail_body_setup1.setVisibility(View.VISIBLE);
		
		step1.setBackgroundResource(getDrawable("mch_step1_80x80_blue"));
		step1_.setTextColor(Color.parseColor("#1fcfc5"));
		lineFirst.setBackgroundColor(Color.parseColor("#1fcfc5"));
	}
	
	private  int step;
	/**
	 * Shows the new-address panel. It is reached from bindstep1 after the password check, or from
	 * CheckEmailHandler 120 on the change path.
	 */
	private void bodystep2(){
		
		title2();
		hidestep();
		bindemail_body_setup2.setVisibility(View.VISIBLE);
		
		step_verifyidentity.setBackgroundResource(getDrawable("mch_step2_80x80_blue"));
		step_verifyidentity_.setTextColor(Color.parseColor("#1fcfc5"));
		lineSecond.setBackgroundColor(Color.parseColor("#1fcfc5"));
	}
	/**
	 * Shows the success panel, with all three indicator steps highlighted.
	 */
	private void bodystep3(){
		title3();
		hidestep();
		bindemail_body_setsuccess.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Shows the bound-address panel with its code area collapsed; the tip texts expand it.
	 */
	private void bodystepunbind1(){
		title1();
		hidestep();
		mch_ll_unbindemail.setVisibility(View.VISIBLE);
		ll_unbindemail.setVisibility(View.GONE);
		
	}
	
	/**
	 * Hides all four panels; callers then show one.
	 */
	private void hidestep(){
		bindemail_body_setup1.setVisibility(View.GONE);
		bindemail_body_setup2.setVisibility(View.GONE);
		bindemail_body_setsuccess.setVisibility(View.GONE);
		mch_ll_unbindemail.setVisibility(View.GONE);
	}
	
	/**
	 * Indicator states: title1 highlights step one, title2 steps one and two, and title3 all
	 * three. The highlight colour marks active icons, labels and connecting lines, and grey marks
	 * inactive ones.
	 */
	private void title1(){
		step1.setBackgroundResource(getDrawable("mch_step1_80x80_blue"));
		step_verifyidentity.setBackgroundResource(getDrawable("mch_step2_80x80_grey"));
		step_securityemail.setBackgroundResource(getDrawable("mch_step3_80x80_grey"));
		
		step1_.setTextColor(Color.parseColor("#1fcfc5"));
		step_verifyidentity_.setTextColor(Color.parseColor("#a0a0a0"));
		step_securityemail_.setTextColor(Color.parseColor("#a0a0a0"));
		
		lineFirst.setBackgroundColor(Color.parseColor("#1fcfc5"));
		lineSecond.setBackgroundColor(Color.parseColor("#a0a0a0"));
	}
	private void title2(){
		step1.setBackgroundResource(getDrawable("mch_step1_80x80_blue"));
		step_verifyidentity.setBackgroundResource(getDrawable("mch_step2_80x80_blue"));
		step_securityemail.setBackgroundResource(getDrawable("mch_step3_80x80_grey"));
		
		step1_.setTextColor(Color.parseColor("#1fcfc5"));
		step_verifyidentity_.setTextColor(Color.parseColor("#1fcfc5"));
		step_securityemail_.setTextColor(Color.parseColor("#a0a0a0"));
		
		lineFirst.setBackgroundColor(Color.parseColor("#1fcfc5"));
		lineSecond.setBackgroundColor(Color.parseColor("#1fcfc5"));
	}
	private void title3(){
		step1.setBackgroundResource(getDrawable("mch_step1_80x80_blue"));
		step_verifyidentity.setBackgroundResource(getDrawable("mch_step2_80x80_blue"));
		step_securityemail.setBackgroundResource(getDrawable("mch_step3_80x80_blue"));
		
		step1_.setTextColor(Color.parseColor("#1fcfc5"));
		step_verifyidentity_.setTextColor(Color.parseColor("#1fcfc5"));
		step_securityemail_.setTextColor(Color.parseColor("#1fcfc5"));
		
		lineFirst.setBackgroundColor(Color.parseColor("#1fcfc5"));
		lineSecond.setBackgroundColor(Color.parseColor("#1fcfc5"));
	}
	
	//---------------------------解绑邮箱开始-----------------------------------------
	String edit_bindemailStr;
	/**
	 * Holds the code sent to the bound address, which checkEmail reads.
	 */
	EditText edt_unbindemail;
	/**
	 * 原邮箱验证码倒计时
	 */
	Handler UnBindSecondsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Applies the same "0" rule as secondsHandler, to btn_msg_mm.
			if(btn_msg_mm!=null){
				String strMsg = (String) msg.obj;
				if ("0".equals(strMsg)) {
					btn_msg_mm.setText(context.getResources().getString(context.getResources().getIdentifier("youxin_get_code", "string", context.getPackageName())));
					btn_msg_mm.setEnabled(true);
					btn_msg_mm.setBackgroundResource(getDrawable("mc_login_reg_email_num"));
				} else {
					btn_msg_mm.setText((String) msg.obj);
					btn_msg_mm.setBackgroundResource(getDrawable("mc_login_reg_email_num_disable"));

					btn_msg_mm.setEnabled(false);
				}
			}
		}
	};
	
	/**
	 * 返回按钮及获取验证码按钮的监听器
	 */
	View.OnClickListener bindEmailListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Compares against ids resolved by name at click time.
			if (v.getId()==getId("text_back")) {
				finish();
				return;
			}
			// Requests a binding code for the typed new address and reports to myHandler,
			// mirroring bindstep2num. The watchers are swapped first so that timer 2 drives the
			// label.
			if (v.getId()==getId("msg_mm")) {
				TimeFactory.creator(2).getTimeChange().addWatcher(secondsWatcher);
				TimeFactory.creator(3).getTimeChange().removeWatcher(unBindsecondsWatcher);
				btn_msg_mm.setEnabled(true);
				btn_msg_mm.setBackgroundResource(getDrawable("mc_login_reg_phone_num"));
				String account = step2_edt_email.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_email_cant_null", "string", context.getPackageName())));
					return;
				}
				String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				if (!account.matches(regex)) {
					ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_enter_correct_email", "string", context.getPackageName())));
					return;
				}
				msg_mm.setBackgroundResource(getDrawable("mc_login_reg_email_num_disable"));
				msg_mm.setEnabled(false);
				VerificationCodeByEmailProcess mProcess = new VerificationCodeByEmailProcess();
				mProcess.setEmail(account);
				mProcess.setType("binding");
				mProcess.post(myHandler, context);
				return;
			}
			// Requests an "unbind" type code for the stored address, with results going to
			// UnBindHandler, whose 49 starts timer 3. Timer 3's watcher is attached and timer 2's
			// removed first.
			if (v.getId()==getId("btn_msg_mm")) {
				TimeFactory.creator(3).getTimeChange().addWatcher(unBindsecondsWatcher);
				TimeFactory.creator(2).getTimeChange().removeWatcher(secondsWatcher);
				msg_mm.setEnabled(true);
				msg_mm.setBackgroundResource(getDrawable("mc_login_reg_email_num"));
				String email = PersonalCenterModel.getInstance().getEmail();
				if (TextUtils.isEmpty(email)) {
					ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_account_not_bind_email", "string", context.getPackageName())));
					return;
				}
				btn_msg_mm.setBackgroundResource(getDrawable("mc_login_reg_email_num_disable"));
				btn_msg_mm.setEnabled(false);
				VerificationCodeByEmailProcess mProcess = new VerificationCodeByEmailProcess();
				mProcess.setEmail(email);
				mProcess.setType("unbind");
				mProcess.post(UnBindHandler, context);
			}
		}
	};
	
	/**
	 * Receives results of the bound-address code request (49 sent, 50 failed) and of an unbind
	 * request (51 done, 52 failed).
	 */
	public Handler UnBindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 49:
				btn_msg_mm.setBackgroundResource(getDrawable("mc_login_reg_email_num_disable"));
				btn_msg_mm.setEnabled(false);
				showUnBindCode((VerifyCode) msg.obj);
				break;
			case 50:
				ToastUtil.show(context, (String) msg.obj);
				btn_msg_mm.setText(context.getResources().getString(context.getResources().getIdentifier("youxin_get_code", "string", context.getPackageName())));
				btn_msg_mm.setEnabled(true);
				btn_msg_mm.setBackgroundResource(getDrawable("mc_login_reg_email_num"));
				break;
				
			// After 51 the countdown stops and the screen returns to the password step.
			case 51:
				ToastUtil.show(context, msg.obj.toString());
				TimeFactory.creator(3).cancel();
				bodystep1();
				break;
			case 52:
				ToastUtil.show(context, msg.obj.toString());
				break;
			}
		}
	};
	private void unbind(){
		String code = edt_unbindemail.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_enter_code", "string", context.getPackageName())));
			return;
		}
		
		try {
			UserUnBindEmailProcess mProcess = new UserUnBindEmailProcess();
			mProcess.setCode(code);
			mProcess.post(UnBindHandler, context);
		} catch (Exception e) {
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_program_exception", "string", context.getPackageName())));
			e.printStackTrace();
		}	
	}
	
	//----------------------------------------
	/**
	 * 校验已绑定邮箱收到的验证码
	 */
	private void checkEmail() {
		// Sends the stored address with the typed code. CheckEmailHandler gets 120 when the code
		// matches and 121 when it does not.
		String email = PersonalCenterModel.getInstance().getEmail();
		String code = edt_unbindemail.getText().toString().trim();
		Log.i("youxin", "checkEmail email=="+email);
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_enter_code", "string", context.getPackageName())));
			return;
		}
		
		try {
			CheckVerificationCodeByEmailProcess mProcess = new CheckVerificationCodeByEmailProcess();
			mProcess.setEmail(email);
			mProcess.setCode(code);
			mProcess.post(CheckEmailHandler, context);			
		} catch (Exception e) {
			ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_program_exception", "string", context.getPackageName())));
			e.printStackTrace();
		}		
	}

	/**
	 * 处理邮箱验证码校验及更换绑定结果的handler
	 */
	public Handler CheckEmailHandler = new Handler() {
		// Handles code checks for the bound address (120 matched, 121 wrong), resent codes (49 or
		// 50), and change-bind results (116 done, 117 failed).
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 49:
				btn_msg_mm.setBackgroundResource(getDrawable("mc_login_reg_email_num_disable"));
				btn_msg_mm.setEnabled(false);
				showUnBindCode((VerifyCode) msg.obj);
				break;
			case 50:
				ToastUtil.show(context, (String) msg.obj);
				btn_msg_mm.setText(context.getResources().getString(context.getResources().getIdentifier("youxin_get_code", "string", context.getPackageName())));
				btn_msg_mm.setEnabled(true);
				btn_msg_mm.setBackgroundResource(getDrawable("mc_login_reg_email_num"));
				break;
			// Ends the same way as a plain bind: timer 2 stops and the new address is saved from
			// the step-two field.
			case 116:
				ToastUtil.show(context, msg.obj.toString());
				TimeFactory.creator(2).cancel();
				showBindSuccess();
				break;
			case 117: 
				ToastUtil.show(context, (String) msg.obj);
				break;
			// msg.obj carries the server's count of wrong entries. When it reads "3", a new unbind
			// code is requested for the stored address, and its 49 or 50 result comes back here.
			case 121: 

				codeErrorCount = String.valueOf(msg.obj);
				Log.i("youxin", "验证码错误的情况下返回的输错次数："+codeErrorCount);
				verification_count -= 1;
				YouXinUtils.showToastMsg(context, context.getResources().getString(context.getResources().getIdentifier("youxin_verificationCode_incorrect","string", context.getPackageName())), Toast.LENGTH_SHORT);
				if ("3".equals(codeErrorCount)) {
					YouXinUtils.showToastMsg(context, context.getResources().getString(context.getResources().getIdentifier("youxin_verificationCode_invalid","string", context.getPackageName())), Toast.LENGTH_SHORT);
					VerificationCodeByEmailProcess mProcess = new VerificationCodeByEmailProcess();
					mProcess.setEmail(PersonalCenterModel.getInstance().getEmail());
					mProcess.setType("unbind");
					mProcess.post(CheckEmailHandler, context);
					
				}
			
				break;
			case 120://更改新绑定邮箱
				
				ToastUtil.show(context, context.getResources().getString(context.getResources().getIdentifier("youxin_bind_new_email", "string", context.getPackageName())));
				TimeFactory.creator(3).cancel();
				// From here on, step two submits a change request with the old and new address
				// instead of a plain bind; this class does not reset the flag.
				changeBindEmailFlag = true;
				bodystep2();
                break;
			}
		}
	};
	//---------------------------解绑邮箱结束-----------------------------------------	
	
}
