/*
 * Holds the log tag as a protected constant for classes that extend it.
 */
package com.lorretix.app.qiushi.ctr;

public class BaseController {
	protected static final String TAG = "LorretixController";
}
