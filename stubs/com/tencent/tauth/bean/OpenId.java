/*
 * Stand-in for OpenId of Tencent's sign-in and share SDK, which can't be had here.
 */
package com.tencent.tauth.bean;

public class OpenId {

	private final String openId;

	public OpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
