// Stand-in for the commercial JIDE Grids class com.jidesoft.filter.AbstractFilter (no registry serves it).
package com.jidesoft.filter;

/** Base of a filter: enabled, with a name. */
public abstract class AbstractFilter<T> implements Filter<T> {
	private String name;
	private boolean enabled = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
