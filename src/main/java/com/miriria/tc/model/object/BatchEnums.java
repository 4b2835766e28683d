/*
 * Holder for batch enumerations; the private constructor prevents creating instances.
 */
package com.miriria.tc.model.object;

/**
 * Enumerations of batch state.
 */
public class BatchEnums {
	/**
	 * Processing queue a batch is in; names match the XML values.
	 */
	public enum Queue {
		INIT, SCAN, INDEX, RELEASE, FINISH, ERROR, UNKNOWN
	}

	private BatchEnums() {
	}
}
