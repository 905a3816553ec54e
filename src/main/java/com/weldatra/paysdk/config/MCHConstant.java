package com.weldatra.paysdk.config;

/**
 * Addresses of the channel server. Each one is the base address (the Channel_YouXin_SDKURL
 * setting, handed on by JuHeSdkContainer_YouXin at init) followed by the path of its call.
 */
public class MCHConstant {
	private static final String YOUXIN_SDK_VERSION = "1.0.0";

	private static MCHConstant instance;

	private String baseUrl = "";

	public static synchronized MCHConstant getInstance() {
		if (instance == null) {
			instance = new MCHConstant();
		}
		return instance;
	}

	public static String getYouxinsdkVersion() {
		return YOUXIN_SDK_VERSION;
	}

	/** Sets the base address; a missing slash at its end is added. */
	public void setBaseUrl(String url) {
		if (url == null) {
			url = "";
		}
		url = url.trim();
		if (url.length() > 0 && !url.endsWith("/")) {
			url = url + "/";
		}
		baseUrl = url;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	private String url(String path) {
		return baseUrl.length() == 0 ? "" : baseUrl + path;
	}

	public String getDownloadLogoUrl() {
		return url("logo");
	}

	public String getGameSwitchUrl() {
		return url("game_switch");
	}

	/** The same address as the game switch: both read its answer. */
	public String getDownloadcheckdeviceUrl() {
		return getGameSwitchUrl();
	}

	public String getJybAppIdUrl() {
		return url("app_config");
	}

	public String getCheckYouXinUpdateUrl() {
		return url("check_update");
	}

	public String getYouXinCodeLoginUrl() {
		return url("code_login");
	}

	public String getYouXinLoginUrl() {
		return url("user_login");
	}

	public String getVerificationCodeUrl() {
		return url("send_sms");
	}

	public String getCheckVerificationCodeUrl() {
		return url("check_sms");
	}

	public String getCheckAccountIsBindPhoneUrl() {
		return url("bind_phone_check");
	}

	public String getUserChangeBindPhoneUrl() {
		return url("bind_phone");
	}

	public String getSendVerifyCodeByEmailUrl() {
		return url("send_email");
	}

	public String getCheckBindedEmailByCodeUrl() {
		return url("check_email");
	}

	public String getFindPasswordByEmailUrl() {
		return url("find_password");
	}

	public String getUserChangeBindEmailUrl() {
		return url("change_email");
	}

	public String getUserBindEmailUrl() {
		return url("bind_email");
	}

	public String getUserUnBindEmailUrl() {
		return url("unbind_email");
	}

	public String getUserInfoUrl() {
		return url("user_info");
	}

	public String getCertificateUrl() {
		return url("user_auth");
	}

	/** Role name, level and role login reports (told apart by their type). */
	public String getChangeLevelNameUrl() {
		return url("role_report");
	}

	public String getYouxinCreateOrderUrl() {
		return url("create_order");
	}

	/** The pay order id is appended to this address. */
	public String getYouxinWebPayUrl() {
		return url("web_pay?pay_order_id=");
	}

	public String getCheckOrderStatusUrl() {
		return url("order_status");
	}

	public String getCheckGooglePayUrl() {
		return url("google_check");
	}
}
