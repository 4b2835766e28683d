/*
 * Two modes; names must keep matching stored XML values.
 */
package com.miriria.tc.model.object;

/**
 * Single sided or duplex scanning; names match the XML values.
 */
public enum PageSideMode {
	SINGLE_SIDE,
	DUPLEX
}
