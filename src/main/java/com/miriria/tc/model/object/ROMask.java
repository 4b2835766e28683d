/*
 * Each flag owns the bit at its declaration position, so new flags may only be appended.
 */
package com.miriria.tc.model.object;

/**
 * Read-only flags of the print header/footer settings, one bit each; names match the XML values.
 */
public enum ROMask {
	Header_Left,
	Header_Middle,
	Header_Right,
	Header_Font,
	Header_Line,
	Footer_Left,
	Footer_Middle,
	Footer_Right,
	Footer_Font,
	Footer_Line,
	Header_ReadOnly,
	Footer_ReadOnly,
	Annotations;

	public int getMask() {
		// Header_Left gives 1 and Footer_Left (ordinal 5) gives 32.
		return 1 << ordinal();
	}

	public static boolean isReadOnly(ROMask mask, int romask) {
		return (romask & mask.getMask()) != 0;
	}
}
