/*
 * A generic callback that returns a data string on success or an error message on failure.
 */
package com.gartavia.callback;

public interface JHCommonCb {
    public void onSuccess(String data);
    public void onFail(String errMsg);
}
