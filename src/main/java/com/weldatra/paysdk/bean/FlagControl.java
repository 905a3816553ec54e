/*
 * Process-wide mutable static flags; ControlInstallUtils sets flag back to true whenever its check
 * fails.
 */
package com.weldatra.paysdk.bean;

public class FlagControl {

	public static boolean flag = true;
	public static boolean isLogin = false;
	public static boolean isStart = false;
	public static boolean isJump = false;
    public static boolean isJump2 = false;
}
