/*
 * A user as scripts see it: name, user name and email.
 */
package com.miriria.tc.model.object;

public interface IUser {
	String getName();

	String getUserName();

	String getEmail();
}
