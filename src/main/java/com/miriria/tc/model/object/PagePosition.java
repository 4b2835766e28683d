/*
 * Four positions; Any is declared first, so its ordinal is 0.
 */
package com.miriria.tc.model.object;

/**
 * Where in a document a page stands.
 */
public enum PagePosition {
	Any,
	First,
	Middle,
	Last
}
