/*
 * Shows a login dialog that takes an account and a verification code and hands each user action to
 * listeners supplied through its Builder. Builder.show creates the fragment with those listeners,
 * commits it, and registers it as a seconds watcher on TimeFactory.creator(4); onDestroy removes
 * that registration. onCreateView wires the buttons: the navigation buttons dismiss the dialog and
 * then forward the click, while the get-code and login buttons pass trimmed field text to the
 * PlatformLoginCallback. A worker thread downloads a logo and passes it to the main thread through
 * uihandler. Countdown ticks arrive through updateSeconds and secondsHandler, which keep the
 * get-code button locked until the count reaches "0".
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.callback.PlatformLoginCallback;
import com.weldatra.paysdk.callback.RefreshVerifyCode;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.process.UserInfoProcess;
import com.weldatra.paysdk.makchiu.LogoInitializer;
import com.weldatra.paysdk.observer.SecondsWatcher;
import com.weldatra.paysdk.utils.CheckDoubleClickUtil;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.view.util.TimeFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Every view and resource is looked up by name through mContext: the context passed to its
 * constructor, or for a dialog the system recreates, its activity, taken in onCreate.
 */
public class PlatformCodeLoginDialog extends DialogFragment implements OnFocusChangeListener, TextWatcher, SecondsWatcher,OnLongClickListener{

	private View.OnClickListener mForgetPwdClick;
	private View.OnClickListener mRegisterClick;
	private View.OnClickListener mQuickRegisterClick;
	private View.OnClickListener mBackClick;
	private OnKeyListener mDialogKeyListener;
	private PlatformLoginCallback mLoginCallback;
	private OnFocusChangeListener mFocusChangeListener;
	
	protected static final String KEY_ACCOUNT = "mc_account";
	protected static final String KEY_PASSWORD = "mc_password";
	/**
	 * Set to true in onCreateView and passed unchanged to platformLogin.
	 */
	boolean isSavePwd;
	
	private static final String TAG = "PlatformLogin_code";
	private Context mContext;
	//登录状态 
	private String login_status = LogoInitializer.getInstance().getLogin_status();
	private Button choose_pwd_login_btn;
	private Button choose_code_login_btn;

	public PlatformCodeLoginDialog(Context context){
		mContext = context;
	}
	
	public PlatformCodeLoginDialog(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(MCHInflaterUtils.getIdByName(mContext, "layout", "dialog_mch_platform_code_login"), container, false);
		
		isSavePwd = true;
		// Starts the logo download before the rest of the views are wired; the result arrives
		// later on uihandler.
		addLogo(view);
		
		//账号密码登录 
		choose_pwd_login_btn = view.findViewById(MCHInflaterUtils.getIdByName(mContext,
				"id", "choose_pwd_login_btn"));
		choose_pwd_login_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal and forwarding happen only together: with no back listener set, the
				// click leaves the dialog open.
				if (null != mBackClick) {
					dismissAllowingStateLoss();
					mBackClick.onClick(v);
				}
			}
		});
		
		//快速登录
		choose_code_login_btn = view.findViewById(MCHInflaterUtils.getIdByName(mContext,
				"id", "choose_code_login_btn"));
		// The test holds only when the status equals "3". In that case the password-login button
		// is hidden and the code-login button is re-laid out centred in its parent; null or any
		// other value keeps both buttons where the layout puts them.
		if (login_status != null && !login_status.equals("1")
				&& !login_status.equals("2") && login_status.equals("3")) {
			choose_pwd_login_btn.setVisibility(View.GONE);
			// 只剩一个快速登录，居中显示 
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.CENTER_IN_PARENT);
			choose_code_login_btn.setLayoutParams(rl);
		}
		choose_code_login_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		
		edtPhoneNumber = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_login_account"));
		edtPhoneNumber.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			});
		// onLongClick only logs and returns false, so the field's default long-click handling
		// still runs.
		edtPhoneNumber.setOnLongClickListener(this);
		// Focus changes go to onFocusChange, which forwards only this field losing focus.
		edtPhoneNumber.setOnFocusChangeListener(this);
		
		
		edtCode = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_login_code"));
	    
		//获取验证码
		btnGetPhoneValidateMessage = (Button) view
				.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_get_code"));

		btnGetPhoneValidateMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is locked before the request goes out, and nothing in this handler
				// unlocks it. It becomes enabled again only through reSendValidateCode or a "0"
				// tick in secondsHandler, and that holds even when no callback is set.
				btnGetPhoneValidateMessage.setEnabled(false);
				btnGetPhoneValidateMessage.setBackgroundResource(MCHInflaterUtils.getIdByName(mContext, "drawable", "mc_login_reg_phone_num_disable"));
				if (null != mLoginCallback) {
					// refreshCode travels with the request; its showVerifyCode ignores any
					// VerifyCode it receives.
					mLoginCallback.getPhoneValidateMessage(v, edtPhoneNumber.getText().toString().trim(), refreshCode);
				}
			}
		});
		
		//立即注册
		Button btn_regist = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_toregister"));
		// Re-sets the label with surrounding whitespace trimmed from the layout text.
		btn_regist.setText(btn_regist.getText().toString().trim());
		btn_regist.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// As with the other navigation buttons, the dialog is dismissed only when a
				// listener exists to take over.
				if(null != mRegisterClick){
					dismissAllowingStateLoss();
					mRegisterClick.onClick(v);
				}
			}
			
		});
		
		//忘记密码
		Button btnForgetPwd = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_forgment_pwd"));
		btnForgetPwd.setText(btnForgetPwd.getText().toString().trim());
		btnForgetPwd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(null != mForgetPwdClick){
					dismissAllowingStateLoss();
					mForgetPwdClick.onClick(v);
				}
			}
		});
		
		//快速注册
		Button btn_quick_regist = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_toquickregister"));
		btn_quick_regist.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clicks that isFastDoubleClick reports as too close to the previous one are
				// dropped before any dismissal.
				if (CheckDoubleClickUtil.isFastDoubleClick()) {
							return;
						}
						if(null != mQuickRegisterClick){
					dismissAllowingStateLoss();
					mQuickRegisterClick.onClick(v);
				}
			}
		});
		
		//登录
		Button btn_login = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_login"));
		btn_login.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(null != mLoginCallback){
					// Both values are trimmed. An empty field is passed on as an empty string,
					// because no check happens here.
					mLoginCallback.platformLogin(edtPhoneNumber.getText().toString().trim(), edtCode.getText().toString().trim(), isSavePwd);
				}
			}
		});
		
		// 显示SDK当前版本号
		((TextView)view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "text_version"))).setText(MCHConstant.getYouxinsdkVersion());
		
		// Outside touches and the default back handling cannot close the dialog; the back key is
		// handled by the key listener below instead.
		this.setCancelable(false);
		this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back key events are consumed: the dialog is dismissed and the event is then
				// forwarded to mDialogKeyListener if one is set. Other keys return false and keep
				// their default handling.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dismissAllowingStateLoss();
					if(null != mDialogKeyListener){
						mDialogKeyListener.onKey(dialog, keyCode, event);
					}
					return true;
				}
				return false;
			}});
		
		return view;
	}
	
	
    //logo 
	private ImageView logoImg;
    /**
     * The image view is looked up on the calling thread and stored, so the main-thread handler can
     * set the bitmap later.
     */
    private void addLogo(View rootView) {
    	logoImg = rootView.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "mch_iv_log"));
    	
    	//子线程中下载logo 
    	new Thread(new Runnable() {
			@Override
			public void run() {
				getBitmap();
			}
		}).start();
	

	}
    
	
	//URl  
	private String path;
	private Bitmap bitmap;
	private HttpURLConnection conn;
	//子线程中下载logo 
	private void getBitmap() {

		// path is assigned only when the configured address is non-empty; otherwise it keeps its
		// previous value, which on a new dialog is null.
		if (!LogoInitializer.getInstance().getLogoAddress().equals("")) {
			path = LogoInitializer.getInstance().getLogoAddress();
			Log.i("youxin","path==="+path);
		}
		InputStream is=null;
		try {
			URL downloadLogoUrl = new URL(path);
			Log.i("youxin", "downloadLogoUrl==="+downloadLogoUrl);
			conn = (HttpURLConnection) downloadLogoUrl.openConnection();
			conn.setRequestMethod("GET");// 设置获取图片的方式为GET
			conn.connect();
			// Only an HTTP 200 response is decoded and reported. Any other status sends no
			// message, and an IOException is only printed, so in those cases the logo view keeps
			// its layout image.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){// 表示获取图片成功...
				is = conn.getInputStream();
				// decodeStream returns null for data it cannot decode; uihandler checks for that
				// before setting the image.
				bitmap = BitmapFactory.decodeStream(is);// 把数据流转换成bitmap对象...
				// bitmap is assigned on this worker thread before the message is sent, so the
				// main-thread handler reads the decoded value.
				uihandler.sendEmptyMessage(LOAD_SUCCESS);
			}
		} catch (MalformedURLException e) {
			// Only a malformed address is reported to the handler as a failure.
			uihandler.sendEmptyMessage(LOAD_FAIL);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// The stream is closed only when a connection was opened and a stream was obtained;
			// the connection is disconnected whenever it exists.
			if(null!=conn&&null!=is){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != conn) {
				conn.disconnect();
			}
		}
	}
	
	
	
	
	// logo下载结果
	private static final int LOAD_FAIL = -1;// 加载失败
	private static final int LOAD_SUCCESS = 1;// 加载成功

	/**
	 * Built with the no-argument Handler constructor, so its messages run on the looper of the
	 * thread that constructs the dialog.
	 */
	Handler uihandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_FAIL:
				MCLog.w(TAG, "下载logo失败 ");
				break;
			case LOAD_SUCCESS:
				//下载成功，设置logo 
				if(null != logoImg){
					if(null != bitmap){
						logoImg.setImageBitmap(bitmap);
					}
				}
				MCLog.w(TAG, "下载logo成功");
				break;
			default:
				break;
			}
		};
	};
	
	public void setmDialogKeyListener(OnKeyListener mDialogKeyListener) {
		this.mDialogKeyListener = mDialogKeyListener;
	}
	
	public void setmLoginCallback(PlatformLoginCallback mLoginCallback) {
		this.mLoginCallback = mLoginCallback;
	}
	
	public void setmForgetPwdClick(
			View.OnClickListener mForgetPwdClick) {
		this.mForgetPwdClick = mForgetPwdClick;
	}

	public void setmRegisterClick(View.OnClickListener mRegisterClick) {
		this.mRegisterClick = mRegisterClick;
	}
	
	public void setmQuickRegisterClick(
			View.OnClickListener mQuickRegisterClick) {
		this.mQuickRegisterClick = mQuickRegisterClick;
	}
	
	public void setmBackClick(
			View.OnClickListener mBackClick) {
		this.mBackClick = mBackClick;
	}
	
	public void setmFocusChangeListener(OnFocusChangeListener mFocusChangeListener){
		this.mFocusChangeListener = mFocusChangeListener;
	}
	
	/**
	 * Runs before onCreateView, so every by-name lookup there already has a context. The dialog
	 * style is also resolved by name through it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null == mContext) {
			mContext = getActivity();
		}
		this.setStyle(DialogFragment.STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog"));
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the watcher registration that Builder.show adds.
		TimeFactory.creator(4).getTimeChange().removeWatcher(this);
	}
	
	@Override
	public void onStart() {
		Window window = getDialog().getWindow();
		
		 WindowManager wm = window.getWindowManager();
	     Point p = new Point();
	        wm.getDefaultDisplay().getSize(p);
	        // A screen at least as wide as it is tall counts as landscape, and the size follows
	        // the shorter side. For 1920x1080 the window is (int)(1080*0.8*1.1)=950 wide and 864
	        // high; a 1080x1920 portrait screen gives 972 wide and (int)(1080*0.855)=923 high.
	        if(p.x >= p.y){
	        	// 横屏
				window.getAttributes().width = (int) (p.y * 0.8F *1.1);
				window.getAttributes().height = (int) (p.y * 0.8F);
			}else{
				// 竖屏
				window.getAttributes().width = (int) (p.x * 0.9F);
				window.getAttributes().height = (int) (p.x * 0.855F);
			}
		
		window.setGravity(Gravity.CENTER);
		// The attributes are changed before super.onStart shows the dialog, so the first display
		// already uses this size.
		super.onStart();
	}

	public static class Builder{
		
		/**
		 * Holds the values from setAccount and setPassword under KEY_ACCOUNT and KEY_PASSWORD;
		 * create attaches the bundle as the fragment's arguments.
		 */
		private Bundle mmBundle = new Bundle();
		
		private View.OnClickListener mmForgetPwdClick;
		private View.OnClickListener mmRegisterClick;
		private View.OnClickListener mmQuickRegisterClick;
		private View.OnClickListener mmBackClick;
		private View.OnClickListener mmQuickLoginClick;
		private View.OnClickListener mmThirdLoginClick;
		private OnKeyListener mmDialogKeyListener;
		private PlatformLoginCallback mmLoginCallback;
		private OnFocusChangeListener mmFocusChangeListener;
		
		public Builder setAccount(
				CharSequence account) {
			mmBundle.putCharSequence(KEY_ACCOUNT, account);
			return this;
		}
		
		public Builder setPassword(
				CharSequence password) {
			mmBundle.putCharSequence(KEY_PASSWORD, password);
			return this;
		}
		
		public Builder setOnFocusChangeListener(
				OnFocusChangeListener focusListener) {
			this.mmFocusChangeListener = focusListener;
			return this;
		}
		
		public Builder setDialogKeyListener(OnKeyListener dialogListener) {
			this.mmDialogKeyListener = dialogListener;
			return this;
		}
		
		public Builder setLoginCallback(PlatformLoginCallback loginCallback) {
			this.mmLoginCallback = loginCallback;
			return this;
		}
		
		public Builder setRegisterClick(View.OnClickListener registerClick) {
			this.mmRegisterClick = registerClick;
			return this;
		}
		
		public Builder setQuickRegisterClick(View.OnClickListener quickClick) {
			this.mmQuickRegisterClick = quickClick;
			return this;
		}
		
		public Builder setBackClick(View.OnClickListener callback) {
			this.mmBackClick = callback;
			return this;
		}
		
		public Builder setQuickLoginClick(View.OnClickListener mmQuickLoginClick) {
			this.mmQuickLoginClick = mmQuickLoginClick;
			return this;
		}

		public Builder setThirdLoginClick(
				View.OnClickListener thirdLoginClick) {
			this.mmThirdLoginClick = thirdLoginClick;
			return this;
		}

		public Builder setForgetPwdClick(
				View.OnClickListener forgetPwdClick) {
			this.mmForgetPwdClick = forgetPwdClick;
			return this;
		}

		private PlatformCodeLoginDialog create(Context context){
			PlatformCodeLoginDialog dialogFragment = new PlatformCodeLoginDialog(context);
			dialogFragment.setArguments(mmBundle);
			dialogFragment.setmDialogKeyListener(mmDialogKeyListener);
			dialogFragment.setmLoginCallback(mmLoginCallback);
			dialogFragment.setmForgetPwdClick(mmForgetPwdClick);
			dialogFragment.setmRegisterClick(mmRegisterClick);
			dialogFragment.setmBackClick(mmBackClick);
			dialogFragment.setmQuickRegisterClick(mmQuickRegisterClick);
			dialogFragment.setmFocusChangeListener(mmFocusChangeListener);
			return dialogFragment;
		}
		
		/**
		 * Returns null without creating anything when no FragmentManager is given. Otherwise it
		 * adds the dialog under TAG and commits allowing state loss, which avoids the exception a
		 * plain commit throws after the host has saved its state.
		 */
		public PlatformCodeLoginDialog show(Context context, FragmentManager fragmentManager){
			if(null == fragmentManager){
				MCLog.e(TAG, "show error : fragment manager is null.");
				return null;
			}
			PlatformCodeLoginDialog dialogFragment = this.create(context);
			MCLog.d(TAG, "show SelectPTBTypeDialog.");
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(dialogFragment, TAG);
			ft.show(dialogFragment);
			ft.commitAllowingStateLoss();
			// A registration is added on every show call and removed only in onDestroy.
			TimeFactory.creator(4).getTimeChange().addWatcher(dialogFragment);
			return dialogFragment;
		}
	}
	
	/**
	 * The views of this dialog's own view, which reSendValidateCode and secondsHandler act on.
	 */
	Button btnGetPhoneValidateMessage;//获取验证码按钮
	
	EditText edtPhoneNumber;  //手机号输入框 
	private Handler delayHandler = new Handler();  //延迟处理
	
	private String account;  //输入框手机号
	EditText edtCode;  //验证码编辑框 

	RefreshVerifyCode refreshCode = new RefreshVerifyCode() {
		public void showVerifyCode(VerifyCode verifyCode) {
		}
	};
	
	/**
	 * 处理用户信息查询结果
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Handles the reply to the UserInfoProcess post in delayRun. A what of 38 shows
			// msg.obj, which must be a String, as a short toast; 37 and every other value do
			// nothing.
			switch (msg.what) {
			case 37:
				break;
			case 38:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts a UserInfoProcess of type "1" for the account field's value and reports back to
	 * myHandler; account is read when the runnable runs, not when it is scheduled.
	 */
	private Runnable delayRun = new Runnable() {
		@Override
		public void run() {
			Log.i("youxin", "输入的手机号：" + account);
			UserInfoProcess userprocess = new UserInfoProcess();
			userprocess.setType("1");
			userprocess.setAccount(account);
			userprocess.post(myHandler, mContext);
		}
	};
	
	/**
	 * Returns the get-code button to its idle state: enabled, labelled with the youxin_get_code
	 * string found by name, and given the enabled background. It does nothing before the view
	 * exists.
	 */
	public void reSendValidateCode() {
		if (btnGetPhoneValidateMessage != null) {
			// 重新获取校验码
			btnGetPhoneValidateMessage.setEnabled(true); 
			btnGetPhoneValidateMessage.setText(mContext.getResources().getString(
					mContext.getResources().getIdentifier("youxin_get_code", "string", mContext.getPackageName())));
			btnGetPhoneValidateMessage.setBackgroundResource(MCHInflaterUtils.getIdByName(mContext, "drawable", "mc_login_reg_phone_num"));
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast relies on this listener being attached only to the account EditText, which is
		// the one registration made in onCreateView.
		EditText et = (EditText)v;
		int loginAccountEditId = MCHInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_login_account");
		// Only the account field losing focus is forwarded; gaining focus and every other view are
		// ignored.
		if(v.getId() == loginAccountEditId && !hasFocus){ //登录界面手机编辑框失去焦点时回调
			if(null != mFocusChangeListener){
				mFocusChangeListener.onFocusChange(v, hasFocus);
			}
		}
		 
	}
	@Override
	public boolean onLongClick(View v) {
		System.out.print("长按事件");
		Log.i("youxin", "长按事件");
		return false;
	}
	
	/**
	 * Resolves a resource by name against the activity's package, so the fragment must be
	 * attached, because getActivity() is null otherwise.
	 */
	private int getIdentifier(String iconName, String defType) {
		String packageName = this.getActivity().getPackageName();
		Resources resources = this.getActivity().getResources();
		return resources.getIdentifier(iconName, defType, packageName);
	}

	@Override
	public void updateSeconds(String seconds) {
		// The tick is handed to secondsHandler instead of touching the button here, so the view
		// update runs on that handler's looper whichever thread calls this method.
		Message message = new Message();
		message.what = 0;
		message.obj = seconds;
		secondsHandler.sendMessage(message);
	}

	Handler secondsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(null != btnGetPhoneValidateMessage){
				// The string "0" ends the countdown and restores the idle button just as
				// reSendValidateCode does. Any other value becomes the button text on a locked
				// button, so "59" leaves it disabled and reading 59.
				if ("0".equals(msg.obj)) {
					// 重新获取校验码
					btnGetPhoneValidateMessage.setEnabled(true);
					btnGetPhoneValidateMessage.setText(mContext.getResources().getString(
							mContext.getResources().getIdentifier("youxin_get_code", "string", mContext.getPackageName())));
					btnGetPhoneValidateMessage.setBackgroundResource(MCHInflaterUtils.getIdByName(mContext, "drawable", "mc_login_reg_phone_num"));
				} else {
					btnGetPhoneValidateMessage.setEnabled(false);
					btnGetPhoneValidateMessage.setText((String) msg.obj);
					btnGetPhoneValidateMessage.setBackgroundResource(MCHInflaterUtils.getIdByName(mContext, "drawable", "mc_login_reg_phone_num_disable"));
				}
			}
		}
	};
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
