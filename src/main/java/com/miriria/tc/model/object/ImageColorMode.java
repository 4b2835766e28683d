/*
 * Three modes; renaming any of them breaks matching stored XML values.
 */
package com.miriria.tc.model.object;

/**
 * Colour mode of a page image; names match the XML values.
 */
public enum ImageColorMode {
	COLOR,
	GRAY,
	BINARY
}
