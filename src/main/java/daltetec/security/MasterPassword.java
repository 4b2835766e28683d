/*
 * Reads the master password anew on each call to get and throws IllegalStateException when neither
 * source yields a non-empty value.
 */
package daltetec.security;

import scanclient.comm.ConfigConst;

/**
 * The master password that keys the encryption of stored strings. It is taken from the
 * master_password setting (system property miriria_master_password or the environment variable
 * MIRIRIA_MASTER_PASSWORD); there is no built-in one.
 */
public class MasterPassword {

	public static final String PROP_MASTER_PASSWORD = "master_password";

	public static char[] get() {
		String pw = ConfigConst.getProperty(PROP_MASTER_PASSWORD);
		// An empty setting counts as unset, so the environment variable is then consulted.
		if (pw == null || pw.isEmpty())
			pw = System.getenv("MIRIRIA_MASTER_PASSWORD");
		if (pw == null || pw.isEmpty())
			throw new IllegalStateException("No master password set (" + PROP_MASTER_PASSWORD + ")");
		// Returns a fresh char array on each call, which the caller may overwrite after use.
		return pw.toCharArray();
	}
}
