package com.miriria.tc.model.object;

/**
 * Callback receiving the outcome of an asynchronous operation.
 */
public interface IResult {
	/**
	 * @param result the result, or null when there is none
	 * @param error the error, or null on success
	 */
	void done(Object result, Throwable error);
}
