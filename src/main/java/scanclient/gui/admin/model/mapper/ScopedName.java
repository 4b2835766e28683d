/*
 * Pairs a name with its scopes and formats those scopes for display.
 */
package scanclient.gui.admin.model.mapper;

import java.util.List;

/**
 * A field name together with the scopes (e.g. index classes) it is found in.
 */
public interface ScopedName {
	String getName();

	List<String> getScopes();

	/** @return the scopes as shown beside the name, e.g. "(Invoice, Order)"; empty without scopes */
	default String getScopesForDisplay() {
		List<String> scopes = getScopes();
		// Null and empty lists both give an empty string, so callers can append the result without
		// checks.
		return scopes == null || scopes.isEmpty() ? "" : "(" + String.join(", ", scopes) + ")";
	}
}
