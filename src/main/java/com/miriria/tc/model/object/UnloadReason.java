/*
 * Three reasons in declaration order; ordinal() and values() follow it.
 */
package com.miriria.tc.model.object;

/**
 * Why a batch was unloaded from the client.
 */
public enum UnloadReason {
	Closed,
	Suspended,
	Deleted
}
