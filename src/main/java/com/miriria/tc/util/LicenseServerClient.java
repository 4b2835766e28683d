package com.miriria.tc.util;

import java.io.IOException;

import daltetec.licensing.License;

/**
 * Connection to the licence server that {@link ScanBase} keeps alive: it logs in, pings at
 * intervals and drops the licence when the server stays out of reach. The int results are the
 * HTTP status codes of the server's answers (200 accepted, 406 login needed).
 */
public interface LicenseServerClient {

	/** Tells the server the client is still running. */
	int ping() throws IOException;

	/** Logs in to the server and obtains the licence. */
	int login() throws IOException;

	/** Ends the session at the server. */
	void logout() throws IOException;

	/** The licence obtained at the last successful login. */
	License getLicense();

	/** Forgets the session and the licence obtained. */
	void reset();
}
