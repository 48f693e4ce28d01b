/*
 * Mutable result holder that starts at status -1, empty strings, zero and null.
 */
package com.lorretix.app.qiushi.util;

public class DataResult {
	public int status = -1;
	public String message = "";
	public String error = "";
	public int totalSize = 0;
	public Object data = null;
	public long lastTimestamp = 0;
}
