package com.miriria.login;

import javax.security.auth.Subject;

/**
 * Single-sign-on login: a class named by the host page that finds the signed-on user's
 * {@link Subject} in the host's environment (e.g. the headers of the request that loaded the page).
 * Implementations have a public no-argument constructor; they are created by class name.
 */
public interface LoginHelper {

	/**
	 * What the host hands over to the helper: its named parameters.
	 */
	interface Environment {

		/** The parameter of that name, null when there is none. */
		String getParameter(String name);
	}

	/**
	 * @return the signed-on user, null when the environment names none
	 */
	Subject getSubject(Environment environment) throws Exception;

	/**
	 * @return true when a failed single-sign-on login is to be followed by the login dialog
	 */
	boolean displayLoginDialogOnFailure(Environment environment);
}
