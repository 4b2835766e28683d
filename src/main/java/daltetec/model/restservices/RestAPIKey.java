/*
 * Versioned entity holding a client's REST access key and an optional display name; toString shows
 * the name, falling back to the key when the name is null.
 */
package daltetec.model.restservices;

import scanclient.model.AbstractVersionedEntity;

/**
 * A key granting a client access to the REST services of the server.
 */
public class RestAPIKey extends AbstractVersionedEntity {
    private static final long serialVersionUID = 1L;

    private String name;
    private String key;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return name != null ? name : key;
    }
}
