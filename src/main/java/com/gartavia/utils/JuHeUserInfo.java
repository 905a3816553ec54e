/*
 * Holds one process-wide set of login result strings: a code and message, the account's user id,
 * name, nickname and token, and the channel's user id, id, name and extension field. getInstance
 * lazily creates the shared object. clear blanks every field and then drops the shared reference,
 * so the next getInstance builds a fresh object whose fields are null rather than empty.
 */
package com.gartavia.utils;

public class JuHeUserInfo {

	private String code;

	private String msg;

	//拒玩用户id
    private String juhe_userid;

    //拒玩用户名
    private String juhe_username;

    //拒玩昵称
    private String juhe_nickname;

	//拒玩token
	private String juhe_token;

	//渠道用户id
    private String channel_userid;

    //渠道id
    private String channel_id;

    //渠道名称
    private String channel_name;

	//渠道扩展字段
	private String channel_extexds;

	/**
	 * Public and non-final, so code outside getInstance can also replace or null the shared
	 * instance.
	 */
	public static JuHeUserInfo juHeUserInfo = null;

    private JuHeUserInfo(){}

    //获取单例对象
	public static JuHeUserInfo getInstance(){
		// True on the first call and again after each clear, otherwise every call returns the same
		// object.
		if(juHeUserInfo==null){
			juHeUserInfo = new JuHeUserInfo();
		}
		return juHeUserInfo;
	}

    public void clear(){
		code = "";
		msg = "";
		juhe_userid = "";
        juhe_username = "";
        juhe_nickname = "";
		juhe_token = "";
		channel_id = "";
        channel_name = "";
        channel_userid = "";
		channel_extexds = "";
		// A caller still holding the old object keeps its emptied fields, and anything it sets
		// there is not seen through getInstance afterwards.
		juHeUserInfo = null;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getJuhe_userid() {
		return juhe_userid;
	}

	public void setJuhe_userid(String juhe_userid) {
		this.juhe_userid = juhe_userid;
	}

	public String getJuhe_username() {
		return juhe_username;
	}

	public void setJuhe_username(String juhe_username) {
		this.juhe_username = juhe_username;
	}

	public String getJuhe_nickname() {
		return juhe_nickname;
	}

	public void setJuhe_nickname(String juhe_nickname) {
		this.juhe_nickname = juhe_nickname;
	}

	public String getChannel_userid() {
		return channel_userid;
	}

	public void setChannel_userid(String channel_userid) {
		this.channel_userid = channel_userid;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getJuhe_token() {
		return juhe_token;
	}

	public void setJuhe_token(String juhe_token) {
		this.juhe_token = juhe_token;
	}

	public String getChannel_extexds() {
		return channel_extexds;
	}

	public void setChannel_extexds(String channel_extexds) {
		this.channel_extexds = channel_extexds;
	}

}
