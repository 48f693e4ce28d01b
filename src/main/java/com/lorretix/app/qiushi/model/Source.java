/*
 * Lists the three outside account sources that an account can be bound through.
 */
package com.lorretix.app.qiushi.model;

public enum Source {
	SINA, RENREN, TX
}
