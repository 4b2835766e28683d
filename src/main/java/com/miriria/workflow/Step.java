/*
 * Steps carry names, an activity and string parameters that are read and written by name; setting
 * a parameter also passes whether it is secret.
 */
package com.miriria.workflow;

/**
 * One step of a workflow; its activity names the work done in it (scan, index, export, ...).
 */
public interface Step {
	String getName();

	String getDisplayName();

	String getActivity();

	String getParameter(String name);

	void setParameter(String name, String value, boolean secret);
}
