/*
 * Holds the licence attributes received from the server, keyed by LicenseAttribute id, and answers
 * lookups by attribute.
 */
package daltetec.licensing;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The licence the server granted: its attribute values by attribute id.
 */
public class License implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<String, Object> attributes;

    public License(Map<String, Object> attributes) {
        // Copies the map, so later changes to the caller's map do not change this licence.
        this.attributes = new HashMap<String, Object>(attributes);
    }

    /** @return the attribute's value, null if the licence does not carry it */
    public Object getAttribute(LicenseAttribute attribute) {
        return attributes.get(attribute.getId());
    }

    /** @return the attribute's value, {@code defValue} if the licence does not carry it */
    public Object getAttribute(LicenseAttribute attribute, Object defValue) {
        Object v = attributes.get(attribute.getId());
        // A key stored with a null value also yields defValue.
        return v != null ? v : defValue;
    }

    /** @return all attribute values by attribute id */
    public Map<String, Object> getLicenseAttributes() {
        // Read-only view; callers cannot change the licence through it.
        return Collections.unmodifiableMap(attributes);
    }
}
