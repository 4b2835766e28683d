/*
 * Unchecked, so script-facing setters can throw it without declaring it; it keeps only a message.
 */
package com.miriria.tc.model.object;

/**
 * Thrown when a script changes an object that is read-only in its context.
 */
public class UnmodifiableException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UnmodifiableException(String message) {
		super(message);
	}
}
