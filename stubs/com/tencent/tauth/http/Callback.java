/*
 * Stand-in for Callback of Tencent's sign-in and share SDK, which can't be had here.
 */
package com.tencent.tauth.http;

public interface Callback {

	public void onSuccess(Object obj);

	public void onFail(int ret, String msg);
}
