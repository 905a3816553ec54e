/*
 * Holds one saved account's name, password, last login time and four flags, is serializable as a
 * whole, and orders records so that a sort puts the most recent login first.
 */
package com.weldatra.paysdk.db;

import java.io.Serializable;

/*类说明：
 * 表示游信用户信息的实体类。
 * 
 * */

public class YouXinUserInfo  implements Comparable<YouXinUserInfo>,Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The fields are public as well as exposed through the accessors, so both paths read and write
	 * the same values.
	 */
	public String username;
	public String password;
	public long logintime;
	public boolean isBind;
	public boolean isTourist;
	public boolean isPhone;
	public boolean isSMRZSuccess;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public long getLogintime() {
		return logintime;
	}
	public void setLogintime(long logintime) {
		this.logintime = logintime;
	}
	public boolean isBind() {
		return isBind;
	}
	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}
	public boolean isTourist() {
		return isTourist;
	}
	public void setTourist(boolean isTourist) {
		this.isTourist = isTourist;
	}
	public boolean isPhone() {
		return isPhone;
	}
	public void setIsPhone(boolean isPhone) {
		this.isPhone = isPhone;
	}
	public boolean isSMRZSuccess() {
		return isSMRZSuccess;
	}
	public void setIsSMRZSuccess(boolean isSMRZSuccess) {
		this.isSMRZSuccess = isSMRZSuccess;
	}
	// 按登录时间倒序排列
	@Override
	public int compareTo(YouXinUserInfo info) {
		// Compares the other record's time against this one, which reverses the natural order.
		// With this at 100 and info at 200, Long(200).compareTo(100) is positive, so this record
		// sorts after info and a sorted list starts with the newest login.
		return new Long(info.getLogintime()).compareTo(this.getLogintime());
	}
}
