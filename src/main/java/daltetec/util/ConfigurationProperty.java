/*
 * Serializable bean for one configuration entry. The no-argument constructor and the setters suit
 * bean-style tools, while the three-argument constructor leaves the default value null until
 * setDefaultValue is called.
 */
package daltetec.util;

import java.io.Serializable;

/**
 * A named configuration value with its description and (when known) its default value.
 */
public class ConfigurationProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String description;
	private String defaultValue;

	public ConfigurationProperty() {
	}

	public ConfigurationProperty(String name, String value, String description) {
		this.name = name;
		this.value = value;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Has no setter, so only the three-argument constructor sets it; after the no-argument
	 * constructor it stays null.
	 */
	public String getDescription() {
		return description;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public String toString() {
		// Shows name=value with null parts printed as null, for example timeout=null.
		return name + "=" + value;
	}
}
