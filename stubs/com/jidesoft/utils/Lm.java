// Stand-in for the commercial JIDE class com.jidesoft.utils.Lm (no registry serves it). Its verifyLicense call
// unlocks the commercial JIDE library itself, not this product; the stand-ins need no unlocking, so it does nothing.
package com.jidesoft.utils;

/** The JIDE library's own licence registration. */
public class Lm {

	private Lm() {
	}

	/** Registers a JIDE library licence; nothing of the stand-ins needs it. */
	public static void verifyLicense(String companyName, String projectName, String licenseKey) {
	}
}
