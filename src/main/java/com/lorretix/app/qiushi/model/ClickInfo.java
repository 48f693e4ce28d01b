package com.lorretix.app.qiushi.model;

/**
 * The click records read in one go: their values joined by commas, and the last record's _id.
 */
public class ClickInfo {
	private String mValue;
	private int mId;

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}
}
