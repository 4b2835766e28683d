package daltetec.licensing;

import java.io.Serializable;
import java.util.Date;

/**
 * A licence allocated to a named device (e.g. a mobile client), or a banned one.
 */
public class NamedLicenseEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final Date createdAt;

    public NamedLicenseEntry(String name, Date createdAt) {
        this.name = name;
        this.createdAt = createdAt;
    }

    public String getName() {
        return name;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
