/*
 * Checked exception with a single constructor, so each one is created with both a message and a
 * cause.
 */
package com.miriria.rpc.client;

/**
 * A remote procedure call to the server failed; the cause tells why.
 */
public class RpcException extends Exception {

	private static final long serialVersionUID = 1L;

	public RpcException(String message, Throwable cause) {
		super(message, cause);
	}
}
