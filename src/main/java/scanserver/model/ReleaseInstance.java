/*
 * A component instance whose name and host name are supplied by the caller, while the address
 * comes from the machine that builds it. Construction marks it UP with the current time as its
 * heartbeat, and toString picks the first available label.
 */
package scanserver.model;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;

/**
 * Represents an entity responsible for a distributed deployment's component instance
 */
public class ReleaseInstance extends ComponentInstance {

    private static final long serialVersionUID = 3042105794466847315L;

    //region Constructors

    public ReleaseInstance(String uuid, String name, String hostName, String homeDir, String versionInfo) {

        super();

        if (uuid == null || uuid.isEmpty()) {
            throw new IllegalArgumentException("ReleaseInstance cannot have null uuid");
        }
        this.uuid = uuid;
        this.name = name;
        this.hostName = hostName;
        // Unlike CoreServerInstance, a failed local lookup is swallowed and address stays null.
        try {
            this.address = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException ignored) {
        }
        this.homeDir = homeDir;
        this.versionInfo = versionInfo;
        this.status = STATUS_UP;
        this.lastHeartbeat = new Timestamp(System.currentTimeMillis());

    }

    /**
     * Package-private, so only classes in this package can create an empty instance.
     */
    ReleaseInstance() {
    }

    //endregion

    //region Other Methods

    @Override
    public String toString() {
        // Falls back from name to description to uuid to Object.toString. Only null triggers a
        // fallback. For example, with a null name and description "x", the result is "x"; an empty
        // name is returned as is.
        String text;
        text = getName();
        if (text == null)
            text = getDescription();
        if (text == null)
            text = getUuid();
        if (text == null)
            text = super.toString();
        return text;
    }

    //endregion
}
