package com.lorretix.app.qiushi.exception;

/**
 * The server answered, but could not process the request (an HTTP status other than 200).
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerException(String message) {
		super(message);
	}
}
