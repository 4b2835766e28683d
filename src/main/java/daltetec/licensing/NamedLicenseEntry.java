/*
 * Immutable record of a name and the millisecond time it was created; both are set once in the
 * constructor and only read afterwards.
 */
package daltetec.licensing;

import java.io.Serializable;

/**
 * A licence allocated to a named device (e.g. a mobile client), or a banned one.
 */
public class NamedLicenseEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final long createdAt;

    public NamedLicenseEntry(String name, long createdAt) {
        this.name = name;
        this.createdAt = createdAt;
    }

    public String getName() {
        return name;
    }

    /** creation time in milliseconds */
    public long getCreatedAt() {
        return createdAt;
    }
}
