/*
 * Holds the script text of a step, read and replaced through a getter and a setter.
 */
package com.miriria.workflow;

/**
 * Settings of a step, kept per job.
 */
public interface StepConfiguration {
	String getScript();

	void setScript(String script);
}
