/*
 * Three reasons in declaration order; ordinal() and values() follow it.
 */
package com.miriria.tc.model.object;

/**
 * Why a batch is being closed, handed to the batch-close script events.
 */
public enum CallContext {
	User,
	BatchSeparation,
	AfterSplit
}
