/*
 * Names the two message boxes, inbox and outbox, that a message list reads.
 */
package com.lorretix.app.qiushi.model;

public enum MessageType {
	USER_INBOX, USER_OUTBOX
}
