/*
 * Reports the single boolean outcome of a check to its caller.
 */
package com.gartavia.callback;

public interface CheckCallBack {
    public void CheckResult(boolean flag);

}
