/*
 * Walks a user through a four-step password reset by email: enter an account, get a code sent to
 * the bound mailbox and type it, choose a new password, then see a success panel that closes
 * itself. Clicks go through forgetPasswordListener to request objects that post their replies to
 * myHandler, and the message codes there call the step methods. subAccToSecVal stores the
 * looked-up id, account and bound email, which the code and reset requests reuse later. A shared
 * countdown from TimeFactory.creator(0) reaches secondsHandler through forgetpasswordWatcher,
 * which locks and relabels the send-code button while it runs.
 */
package com.weldatra.paysdk.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.http.Post;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.checknum.CheckRequest;
import com.weldatra.paysdk.http.process.ForgetPasswordByEmailProcess;
import com.weldatra.paysdk.http.process.UserInfoProcess;
import com.weldatra.paysdk.http.process.VerificationCodeByEmailProcess;
import com.weldatra.paysdk.observer.SecondsWatcher;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.util.TimeFactory;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MCForgetPasswordByEmailActivity extends MCBaseActivity {
	private static final String TAG = "MCForgetPasswordByEmailActivity";
	EditText stepone_et_username;
	Button stepone_btn_submit;
	Button teptwo_btn_checknumber;
	EditText teptwo_et_checknumber;
	Button teptwo_btn_back;
	Button teptwo_btn_next;
	ScrollView frogetpassword_steptwo_sc;
	TextView tempthree_tv_account;
	EditText tempthree_et_newpassword;
	EditText tempthree_et_subnewpassword;
	Button tempthree_btn_submit;
	Button tempthree_btn_back;
	TextView stepfour_tv_current;
	TextView stepfour_tv_back;
	TextView teptwo_tv_useraccount;
	TextView teptwo_tv_emailnumber;
	/**
	 * Server-side user id, copied from the looked-up account in subAccToSecVal and sent with the
	 * reset request.
	 */
	String id;
	/**
	 * Account name as the server returned it, not as typed in step one; step_respwd shows it on
	 * the step-three panel.
	 */
	String account;
	// 用户账号存在绑定的邮箱号
	String mEmail;
	
	View lineFirst;
	View lineSecond;
	View lineThird;
	RelativeLayout rlForgetPwdFirst;
	LinearLayout llForgetPwdSecond;
	LinearLayout llForgetPwdThird;
	ScrollView forgetpassword_stepthree_sc;
	LinearLayout llForgetPwdFourth;
	
	TextView step_subacc;
	TextView step_secval;
	TextView step_respwd;
	TextView step_succes;
	
	TextView step_subacc_;
	TextView step_secval_;
	TextView step_respwd_;
	TextView step_succes_;
	
	/**
	 * Set to this in onCreate and used for every resource and string lookup in the class.
	 */
	Context con;
	/**
	 * Code typed in step two, captured when the user presses next and sent later with the reset
	 * request.
	 */
	String inpEmailValNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// con must be assigned before initView, because initView already reads strings through it,
		// and the views must be bound before step_subacc recolours them.
		super.onCreate(savedInstanceState);
		setContentView(getLayout("activity_mch_forgetpassword_byemail"));
		con = this;
		initView();
		step_subacc();
		initData();
	}
	
	private void initData() {
		// Starts empty; the real value only arrives with the account lookup reply.
		mEmail = "";
	}

	private void initView() {
		// Every view is found by resource name through the base-class helpers, so each name must
		// exist in the inflated layout or the later setter calls fail.
		TextView headerTitle = findViewById(getId("tv_mch_header_title"));
		headerTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		headerTitle.setText(con.getResources().getString(
				con.getResources().getIdentifier("youxin_forget_password",
						"string", con.getPackageName())));
		
		ImageView back = findViewById(getId("iv_mch_header_back"));
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(backClick);
		// The close icon is hidden but still wired to the same finish handler as the back icon.
		ImageView close = findViewById(getId("iv_mch_header_close"));
		close.setVisibility(View.GONE);
		close.setOnClickListener(backClick);
		
		step_subacc = findViewById(getId("step_subacc"));
		step_secval = findViewById(getId("step_secval"));
		step_respwd = findViewById(getId("step_respwd"));
		step_succes = findViewById(getId("step_succes"));
		
		step_subacc_ = findViewById(getId("step_subacc_"));
		step_secval_ = findViewById(getId("step_secval_"));
		step_respwd_ = findViewById(getId("step_respwd_"));
		step_succes_ = findViewById(getId("step_succes_"));
		
		rlForgetPwdFirst = findViewById(getId("rl_mch_forgetpwd_first"));
		llForgetPwdSecond = findViewById(getId("ll_mch_forgetpwd_second"));
		llForgetPwdThird = findViewById(getId("ll_mch_forgetpwd_third"));
		forgetpassword_stepthree_sc = findViewById(getId("forgetpassword_stepthree_sc"));
		llForgetPwdFourth = findViewById(getId("ll_mch_forgetpwd_fourth"));
		
		lineFirst = findViewById(getId("line_forgetpwd_1"));
		lineSecond = findViewById(getId("line_forgetpwd_2"));
		lineThird = findViewById(getId("line_forgetpwd_3"));
		
		stepone_et_username = findViewById(getId("stepone_et_username"));
		stepone_btn_submit = findViewById(getId("stepone_btn_submit"));
		// All step buttons share one listener, which tells them apart by comparing the clicked
		// view id with the id for each name.
		stepone_btn_submit.setOnClickListener(forgetPasswordListener);

		teptwo_tv_useraccount = findViewById(getId("teptwo_tv_useraccount"));
		teptwo_tv_emailnumber = findViewById(getId("teptwo_tv_emailnumber"));
		teptwo_btn_checknumber = findViewById(getId("teptwo_btn_checknumber"));
		teptwo_btn_checknumber.setOnClickListener(forgetPasswordListener);
		teptwo_et_checknumber = findViewById(getId("teptwo_et_checknumber"));
		teptwo_btn_back = findViewById(getId("teptwo_btn_back"));
		teptwo_btn_back.setOnClickListener(forgetPasswordListener);
		teptwo_btn_next = findViewById(getId("teptwo_btn_next"));
		teptwo_btn_next.setOnClickListener(forgetPasswordListener);
		frogetpassword_steptwo_sc = findViewById(getId("frogetpassword_steptwo_sc"));

		tempthree_tv_account = findViewById(getId("tempthree_tv_account"));
		tempthree_et_newpassword = findViewById(getId("tempthree_et_newpassword"));
		tempthree_et_subnewpassword = findViewById(getId("tempthree_et_subnewpassword"));
		tempthree_btn_submit = findViewById(getId("tempthree_btn_submit"));
		tempthree_btn_submit.setOnClickListener(forgetPasswordListener);
		tempthree_btn_back = findViewById(getId("tempthree_btn_back"));
		tempthree_btn_back.setOnClickListener(forgetPasswordListener);

		stepfour_tv_current = findViewById(getId("stepfour_tv_current"));
		stepfour_tv_back = findViewById(getId("stepfour_tv_back"));
		stepfour_tv_back.setOnClickListener(forgetPasswordListener);
	}

	OnClickListener forgetPasswordListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Step one only sends a lookup; moving to step two waits for the reply handled in
			// myHandler.
			if (v.getId() == getId("stepone_btn_submit")) { // 下一步按钮事件
				checkAccount();
			} else if (v.getId() == getId("teptwo_btn_back")) {// 上一步按钮事件，返回账号
				step_subacc();
			} else if (v.getId() == getId("teptwo_btn_next")) {// 下一步按钮事件，进入设置新密码
				// Only emptiness is checked here; the code itself is first judged by the server
				// when resetPassword sends it.
				inpEmailValNum = teptwo_et_checknumber.getText().toString().trim();
				if (TextUtils.isEmpty(inpEmailValNum)) {
					ToastUtil.show(con, con.getResources().getString(con.getResources().getIdentifier("youxin_enter_code", "string", con.getPackageName())));
					return;
				}
				step_respwd();
			} else if (v.getId() == getId("tempthree_btn_submit")) {// 修改密码
				resetPassword();
			} else if (v.getId() == getId("stepfour_tv_back")) {
				finish();
			} else if (v.getId() == getId("teptwo_btn_checknumber")){//验证码
				getEmailValidateNumber();
			}if(v.getId() == getId("tempthree_btn_back")){
				step_secval();
				
			}

		}
	};
	OnClickListener backClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();
		}
	};
	/**
	 * Created on the activity's thread, so ticks posted from wherever updateSeconds runs are
	 * applied to the button on that thread.
	 */
	Handler secondsHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				// The tick arrives as a string, and the end of the countdown is recognised only by
				// an exact "0".
				String second = (String) msg.obj;
				
				if(teptwo_btn_checknumber != null){
					// Seconds ticks only touch the button while the step-two panel is on screen; the
					// final "0" always does, so the button is free again when step two comes back.
					if(llForgetPwdSecond.isShown() || second.equals("0")){
						if(!second.equals("0")){
							teptwo_btn_checknumber.setText(second);
							teptwo_btn_checknumber.setEnabled(false);
							teptwo_btn_checknumber.setBackgroundResource(getDrawable("mc_login_reg_email_num_disable"));
						}else if(second.equals("0")){
							teptwo_btn_checknumber.setText(con.getResources().getString(con.getResources().getIdentifier("youxin_click_to_send", "string", con.getPackageName())));
							teptwo_btn_checknumber.setEnabled(true);
							teptwo_btn_checknumber.setBackgroundResource(getDrawable("mc_login_reg_email_num"));
						}
						
					}
				}
			}
		};
	};
	
	
	/**
	 * Wraps each tick in a message with what 0 instead of touching views directly.
	 */
	SecondsWatcher forgetpasswordWatcher = new SecondsWatcher() {
		
		@Override
		public void updateSeconds(String seconds) {
			Message msg = new Message();			
			msg.what = 0;
			msg.obj = seconds; 
			secondsHandler.sendMessage(msg); 
		}
	};
	/**
	 * Receives the replies of the lookup, send-code and reset requests; codes 38, 33 and 50 carry
	 * a String in obj that is shown as a toast.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 37:// 获取用户信息成功

				// obj is cast to ChannelAndGameinfo; a null there is handled inside subAccToSecVal
				// as an account that does not exist.
				subAccToSecVal((ChannelAndGameinfo) msg.obj);
				break;
			case 38:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 32:// 修改密码成功
				step_succes();

				ToastUtil.show(MCForgetPasswordByEmailActivity.this, con.getResources().getString(
						con.getResources().getIdentifier(
								"youxin_change_password_success", "string",
								con.getPackageName())));
				break;
			case 33:
				String errorMsg = (String) msg.obj;
				ToastUtil.show(MCForgetPasswordByEmailActivity.this, errorMsg);
				break;
			case 50:
				// The send-code request failed, so the button that getEmailValidateNumber disabled
				// is turned back on before the error is shown.
				teptwo_btn_checknumber.setText(con.getResources().getString(con.getResources().getIdentifier("youxin_click_to_send", "string", con.getPackageName())));
				teptwo_btn_checknumber.setEnabled(true);
				teptwo_btn_checknumber.setBackgroundResource(getDrawable("mc_login_reg_email_num"));
				
				errorMsg = (String) msg.obj;
				ToastUtil.show(MCForgetPasswordByEmailActivity.this, errorMsg);
				break;
			case 49:
				// 验证码请求成功
				teptwo_btn_checknumber.setEnabled(false);
				teptwo_btn_checknumber.setBackgroundResource(getDrawable("mc_login_reg_email_num_disable"));
				ToastUtil.show(
						con,
						con.getResources()
								.getString(
										con.getResources()
												.getIdentifier(
														"youxin_verification_code_sent_successfully",
														"string",
														con.getPackageName())));
				// Starts the countdown on creator(0), the same key whose watcher onResume adds and
				// onDestroy removes. Each tick reaches secondsHandler through forgetpasswordWatcher.
				TimeFactory.creator(0).Start();

				break;

			default:
				break;
			}
		}

		// Moves to step two only if the reply has an account and a bound email; otherwise it shows
		// a toast and leaves the stored id, account and email untouched.
		private void subAccToSecVal(ChannelAndGameinfo info) {

			if (info != null && !TextUtils.isEmpty(info.getAccount())) {
				if (TextUtils.isEmpty(info.getEmail())) {
					ToastUtil.show(con, con.getResources()
							.getString(con.getResources()
											.getIdentifier("youxin_account_not_bind_email_contact_server", "string", con.getPackageName())));
					return;
				}
				// Logged at error level although this is the success path.
				MCLog.e(TAG, "fun#subAccToSecVal id = " + info.getId());
				id = info.getId();
				account = info.getAccount();
				mEmail = info.getEmail();

				if(TextUtils.isEmpty(mEmail)){
					ToastUtil.show(con, con.getResources()
							.getString(con.getResources().getIdentifier("youxin_account_not_bind_email","string", con.getPackageName())));
					return;
				}
				// Keeps up to three characters before the "@", adds four asterisks, then the "@"
				// and the rest. With six characters before the "@", min(3, 6) keeps the first
				// three; with two, min(3, 2) keeps both.
				String maskedEmail = mEmail.substring(0, Math.min(3, mEmail.indexOf("@"))) + "****" + mEmail.substring(mEmail.indexOf("@"));
				teptwo_tv_emailnumber.setText(maskedEmail);
				teptwo_tv_useraccount.setText(info.getAccount());
				step_secval();

			} else {
				// A non-null reply with an empty account gets the same "not existent" toast, just
				// without the log line.
				if(info == null){
					MCLog.e(TAG, "fun#subAccToSecVal info is null " );
				}
				ToastUtil.show(con, con.getResources()
						.getString(con.getResources().getIdentifier("youxin_account_not_existent", "string", con.getPackageName())));
			}

		}
	};

	/**
	 * Each step method sets all six panel views, four step icons, four step labels and three
	 * connector lines, so any step can be drawn straight from any other.
	 */
	void step_subacc() {
		lineFirst.setBackgroundColor(Color.parseColor("#a0a0a0"));
		lineSecond.setBackgroundColor(Color.parseColor("#a0a0a0"));
		lineThird.setBackgroundColor(Color.parseColor("#a0a0a0"));
		
		rlForgetPwdFirst.setVisibility(View.VISIBLE);
		llForgetPwdSecond.setVisibility(View.GONE);
		frogetpassword_steptwo_sc.setVisibility(View.GONE);
		llForgetPwdThird.setVisibility(View.GONE);
		forgetpassword_stepthree_sc.setVisibility(View.GONE);
		llForgetPwdFourth.setVisibility(View.GONE);

		step_subacc.setBackgroundResource(getDrawable("mch_step1_80x80_blue"));
		step_secval.setBackgroundResource(getDrawable("mch_step2_80x80_grey"));
		step_respwd.setBackgroundResource(getDrawable("mch_step3_80x80_grey"));
		step_succes.setBackgroundResource(getDrawable("mch_step4_80x80_grey"));
		
		// Colour ints are ARGB: the current label is fully opaque and the others use 0x55 alpha,
		// so they look faded.
		step_subacc_.setTextColor(0xff1fcfc5);
		step_secval_.setTextColor(0x55434343);
		step_respwd_.setTextColor(0x55434343);
		step_succes_.setTextColor(0x55434343);
	}

	void step_secval() {
		lineFirst.setBackgroundColor(Color.parseColor("#1fcfc5"));
		lineSecond.setBackgroundColor(Color.parseColor("#a0a0a0"));
		lineThird.setBackgroundColor(Color.parseColor("#a0a0a0"));
		
		rlForgetPwdFirst.setVisibility(View.GONE);
		llForgetPwdSecond.setVisibility(View.VISIBLE);
		frogetpassword_steptwo_sc.setVisibility(View.VISIBLE);
		llForgetPwdThird.setVisibility(View.GONE);
		forgetpassword_stepthree_sc.setVisibility(View.GONE);
		llForgetPwdFourth.setVisibility(View.GONE);

		step_subacc.setBackgroundResource(getDrawable("mch_step1_80x80_blue"));
		step_secval.setBackgroundResource(getDrawable("mch_step2_80x80_blue"));
		step_respwd.setBackgroundResource(getDrawable("mch_step3_80x80_grey"));
		step_succes.setBackgroundResource(getDrawable("mch_step4_80x80_grey"));
		
		// Steps two to four use a different faded grey (alpha 0x4c) and an orange for the current
		// label, unlike step one.
		step_subacc_.setTextColor(0x4c3c3c3c);
		step_secval_.setTextColor(0xfffe870e);
		step_respwd_.setTextColor(0x4c3c3c3c);
		step_succes_.setTextColor(0x4c3c3c3c);
	}

	void step_respwd() {
		lineFirst.setBackgroundColor(Color.parseColor("#1fcfc5"));
		lineSecond.setBackgroundColor(Color.parseColor("#1fcfc5"));
		lineThird.setBackgroundColor(Color.parseColor("#a0a0a0"));
		
		// Fills the account label from the stored field each time step three is shown, so it
		// matches the looked-up account.
		tempthree_tv_account.setText(account);
		
		rlForgetPwdFirst.setVisibility(View.GONE);
		llForgetPwdSecond.setVisibility(View.GONE);
		frogetpassword_steptwo_sc.setVisibility(View.GONE);
		llForgetPwdThird.setVisibility(View.VISIBLE);
		forgetpassword_stepthree_sc.setVisibility(View.VISIBLE);
		llForgetPwdFourth.setVisibility(View.GONE);
		

		step_subacc.setBackgroundResource(getDrawable("mch_step1_80x80_blue"));
		step_secval.setBackgroundResource(getDrawable("mch_step2_80x80_blue"));
		step_respwd.setBackgroundResource(getDrawable("mch_step3_80x80_blue"));
		step_succes.setBackgroundResource(getDrawable("mch_step4_80x80_grey"));
		
		step_subacc_.setTextColor(0x4c3c3c3c);
		step_secval_.setTextColor(0x4c3c3c3c);
		step_respwd_.setTextColor(0xfffe870e);
		step_succes_.setTextColor(0x4c3c3c3c);
	}

	void step_succes() {
		lineFirst.setBackgroundColor(Color.parseColor("#1fcfc5"));
		lineSecond.setBackgroundColor(Color.parseColor("#1fcfc5"));
		lineThird.setBackgroundColor(Color.parseColor("#1fcfc5"));
		
		rlForgetPwdFirst.setVisibility(View.GONE);
		llForgetPwdSecond.setVisibility(View.GONE);
		frogetpassword_steptwo_sc.setVisibility(View.GONE);
		llForgetPwdThird.setVisibility(View.GONE);
		forgetpassword_stepthree_sc.setVisibility(View.GONE);
		llForgetPwdFourth.setVisibility(View.VISIBLE);
		
		step_subacc.setBackgroundResource(getDrawable("mch_step1_80x80_blue"));
		step_secval.setBackgroundResource(getDrawable("mch_step2_80x80_blue"));
		step_respwd.setBackgroundResource(getDrawable("mch_step3_80x80_blue"));
		step_succes.setBackgroundResource(getDrawable("mch_step4_80x80_blue"));
		
		step_subacc_.setTextColor(0x4c3c3c3c);
		step_secval_.setTextColor(0x4c3c3c3c);
		step_respwd_.setTextColor(0x4c3c3c3c);
		step_succes_.setTextColor(0xfffe870e);
		// 前四个字显示下划线
		String string = con.getResources().getString(con.getResources().getIdentifier("youxin_back_to_platform", "string", con.getPackageName())); 
		SpannableString spanString = new SpannableString(string);
		UnderlineSpan span = new UnderlineSpan();
		spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(0x99FFB400), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stepfour_tv_back.setText(spanString);
		
		// 两秒后自动关闭页面
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000L);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The watcher is added here and removed in onDestroy, so countdown ticks, the final "0"
		// too, reach this screen while it is in the background as well.
		TimeFactory.creator(0).getTimeChange().addWatcher(forgetpasswordWatcher);
	}
	
	// 重置密码请求数据方法
	protected void resetPassword() {
		// Both fields are trimmed first, so surrounding spaces neither count toward the length
		// rule nor cause a mismatch.
		String newPassword = tempthree_et_newpassword.getText().toString()
				.trim();
		String subPassword = tempthree_et_subnewpassword.getText().toString()
				.trim();
		
		// Letters and digits only, 6 to 20 long: "abc12" (5) is rejected, "abc123" (6) passes, and
		// so does a 20-character string.
		Pattern passwordPattern = Pattern.compile("^[a-zA-Z0-9]{6,20}$");
		
		if (!passwordPattern.matcher(newPassword).matches()) {
			ToastUtil.show(con, con.getResources().getString(con.getResources().getIdentifier("youxin_password_only6_20letters_numbers", "string", con.getPackageName())));
			return;
		}
		
		if (TextUtils.isEmpty(newPassword)) {
			ToastUtil.show(con, con.getResources().getString(con.getResources().getIdentifier("youxin_password_cant_null", "string", con.getPackageName())));
			return;
		}
		if (TextUtils.isEmpty(subPassword)) {
			ToastUtil.show(con, con.getResources().getString(con.getResources().getIdentifier("youxin_input_second_password", "string", con.getPackageName())));
			return;
		}
		// The confirm check runs last, so a mismatch is reported only after both fields pass on
		// their own.
		if (!TextUtils.equals(newPassword, subPassword)) {
			ToastUtil.show(con, con.getResources().getString(con.getResources().getIdentifier("youxin_first_second_password_not_same","string", con.getPackageName())));
			return;
		}
		

		ForgetPasswordByEmailProcess process = new ForgetPasswordByEmailProcess();
		//重置密码时，给后台传输的是绑定的邮箱号
		process.setEmail(mEmail);
		process.setNewPassword(newPassword);
		process.setVcode(inpEmailValNum);
		process.setId(id);
		
		// Success arrives at myHandler as 32, which shows step four; 33 only shows the error text
		// and stays on step three.
		process.post(myHandler, con);

	}

	protected void checkEmailCode() {

		// Reads the code again itself instead of using a value captured by the listener.
		inpEmailValNum = teptwo_et_checknumber.getText().toString().trim();
		if (TextUtils.isEmpty(inpEmailValNum)) {
			ToastUtil.show(con, con.getResources().getString(con.getResources().getIdentifier("youxin_enter_code", "string", con.getPackageName())));
			return;
		}
		CheckRequest checkRequest = new CheckRequest();
		checkRequest.post = new Post();
		checkRequest.context = con;
		RequestCallBack<String> back = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The outcome code is read from the Post object, and the response body is parsed
				// separately for status and message.
				int resultCode = RequestParamUtil.ResultCode(checkRequest.post);
				String result = RequestParamUtil.Result(responseInfo);
				String return_msg = "", status = "";
				JSONObject jo;
				try {
					// If the body is not JSON, status stays empty, so neither branch below changes
					// the step and only the message, also empty, is shown.
					jo = new JSONObject(result);
					status = jo.optString("status");
					jo.optString("return_code");
					return_msg = jo.optString("return_msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				switch (resultCode) {
				// No network ends the callback with no message to the user.
				case Post.NO_NETWORK: // 没有网络
					break;
				case Post.ANSWERED: // 请求成功

					// Status "1" moves to step three and "0" stays on step two; in both cases
					// return_msg is shown.
					if ("0".equals(status)) {
						ToastUtil.show(con, return_msg);
					} else if ("1".equals(status)) {
						step_respwd();
					}

					ToastUtil.show(con, return_msg);
					break;
				default:
					break;
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				MCLog.e(TAG, "onFailure " + error.getExceptionCode());
				MCLog.e(TAG, "onFailure " + msg);

				// Transport failures show a fixed string, not the message passed in msg.
				ToastUtil.show(con,
						con.getResources().getString(
										con.getResources().getIdentifier(
												"youxin_server_drifted",
												"string",
												con.getPackageName())));

			}
		};
		checkRequest.postEmailCode(inpEmailValNum, mEmail,
				back);
	}

	protected void checkAccount() {

		// This local name hides the field; the field is set only from the server reply in
		// subAccToSecVal.
		String account = stepone_et_username.getText().toString().trim();
		Log.i("youxin", "account = " + account);
		if (TextUtils.isEmpty(account)) {
			ToastUtil.show(con, con.getResources().getString(con.getResources().getIdentifier("youxin_account_cant_null", "string", con.getPackageName())));
			return;
		}
		UserInfoProcess process = new UserInfoProcess();
		// The lookup reply comes back to myHandler as 37 with the account info, or as 38 with an
		// error text.
		process.setType("1");
		process.setAccount(account);
		process.post(myHandler, con);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the same watcher instance that onResume added stops ticks from reaching this
		// activity after it is gone.
		TimeFactory.creator(0).getTimeChange().removeWatcher(forgetpasswordWatcher);
	}
	
	private void getEmailValidateNumber() {
		// 获取绑定邮箱的验证码
		teptwo_btn_checknumber.setEnabled(false);
		//不可点击状态
		teptwo_btn_checknumber.setBackgroundResource(getDrawable("mc_login_reg_email_num_disable"));

		VerificationCodeByEmailProcess process = new VerificationCodeByEmailProcess();
		process.setEmail(mEmail);
		// Sends the bound email from the lookup with the type "findpwd"; the reply is handled in
		// myHandler.
		process.setType("findpwd");
		process.post(myHandler, con);

	}

}
