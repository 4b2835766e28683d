/*
 * A scan profile, identified by name, description and UUID.
 */
package com.miriria.tc.model.object;

public interface IScanProfile {
	String getName();

	String getDescription();

	String getUuid();
}
