/*
 * Three states in declaration order; names must keep matching stored values.
 */
package com.miriria.tc.model.object;

/**
 * Review verdict of a node; names match the XML values.
 */
public enum NodeReviewStatus {
	CLEAR,
	REJECTED,
	ACCEPTED
}
