/*
 * Describes the server process it is built in. The constructor takes the host name and address
 * from the local machine, names the instance after that host, and marks it UP with a heartbeat of
 * the current time.
 */
package scanserver.model;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;

/**
 * Represents an entity responsible for a distributed deployment's component instance
 */
public class CoreServerInstance extends ComponentInstance {
    //region Constructors

    public CoreServerInstance(String uuid, String homeDir, String versionInfo) throws UnknownHostException {

        super();

        // An empty uuid is rejected as well as a null one.
        if (uuid == null || uuid.isEmpty()) {
            throw new IllegalArgumentException("CoreServerInstance cannot have null uuid");
        }
        this.uuid = uuid;
        // An UnknownHostException from the local lookup propagates, so no instance is created if
        // the host cannot be resolved.
        InetAddress localHost = InetAddress.getLocalHost();
        this.hostName = localHost.getHostName();
        this.address = localHost.getHostAddress();
        this.name = hostName;
        this.homeDir = homeDir;
        this.versionInfo = versionInfo;
        this.status = ComponentInstance.STATUS_UP;
        this.lastHeartbeat = new Timestamp(System.currentTimeMillis());

    }

    protected CoreServerInstance() { }

    //endregion

}
