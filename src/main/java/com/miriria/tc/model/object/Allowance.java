/*
 * Three levels from permissive to strict; ordinal() follows this order.
 */
package com.miriria.tc.model.object;

/**
 * Whether an optional input (e.g. a free text review comment) is allowed, required or forbidden.
 */
public enum Allowance {
	ALLOW,
	REQUIRE,
	FORBID
}
