/*
 * Holds a user's inbox, outbox and unread message counts, all kept as strings.
 */
package com.lorretix.app.qiushi.model;

public class InOutBox {
	public String inboxTotalCount;
	public String outboxTotalCount;
	public String unreadCount;
}
