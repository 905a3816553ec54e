/*
 * Base activity that resolves resources by name at run time through getIdentifier in the app's own
 * package, so subclasses refer to layouts, views, drawables and strings by text name.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;

/**
 * 渠道页面基类：按名称查找资源id
 */
public class MCBaseActivity extends Activity {

	/**
	 * 控件id
	 */
	public int getId(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	/**
	 * 图片资源id
	 */
	public int getDrawable(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}

	/**
	 * 布局id
	 */
	public int getLayout(String name) {
		return getResources().getIdentifier(name, "layout", getPackageName());
	}

	/**
	 * 按名称取文字
	 */
	protected String getString(String name) {
		// An unknown name yields id 0, and getString(0) throws Resources.NotFoundException.
		return getResources().getString(getResources().getIdentifier(name, "string", getPackageName()));
	}
}
