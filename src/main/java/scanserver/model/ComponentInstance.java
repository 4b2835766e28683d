/*
 * Abstract base for records that describe a running deployment component. It holds the component's
 * identity (uuid, name), where it runs (host name, address, home directory), its version and its
 * liveness (a status string and the last heartbeat time). Subclass constructors write the
 * protected fields directly. detailsString renders all of these, plus the inherited id, as one
 * line.
 */
package scanserver.model;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import scanclient.model.AbstractUniqueEntity;

/**
 * Represents an entity responsible for a distributed deployment's component instance
 */
public abstract class ComponentInstance extends AbstractUniqueEntity {

    private static final long serialVersionUID = -62839555975954241L;

    /**
     * Status is a free-form string, and nothing here restricts it to these two values. Both
     * subclass constructors start an instance at STATUS_UP.
     */
    public static final String STATUS_UP = "UP";
    public static final String STATUS_DOWN = "DOWN";

    /**
     * The uuid setter is private, so callers outside this class cannot change the uuid after
     * construction. Subclasses assign this field directly.
     */
    protected String uuid;
    protected String name;

    protected String description;
    protected String hostName;
    protected String homeDir;
    protected String versionInfo;
    /**
     * Address, status and lastHeartbeat are not set by the public constructor. They stay null
     * until a setter or a subclass constructor fills them.
     */
    protected String address;
    protected String status;
    protected Timestamp lastHeartbeat;

    //region Constructors

    public ComponentInstance(String name, String description, String uuid, String hostName, String homeDir, String versionInfo){
        super();
        this.name = name;
        this.description = description;
        this.uuid = uuid;
        this.hostName = hostName;
        this.homeDir = homeDir;
        this.versionInfo = versionInfo;

    }

    /**
     * Leaves every field null.
     */
    protected ComponentInstance() { }

    //endregion

    //region Getters/Setters

    public String getUuid() {
        return uuid;
    }

    private void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHomeDir() {
        return homeDir;
    }

    public void setHomeDir(String homeDir) {
        this.homeDir = homeDir;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Timestamp getLastHeartbeat() {
        return lastHeartbeat;
    }

    public void setLastHeartbeat(Timestamp lastHeartbeat) {
        this.lastHeartbeat = lastHeartbeat;
    }

    //endregion

    //region Other Methods

    public String detailsString() {

        // A new formatter is built on each call rather than shared, because SimpleDateFormat is
        // not thread-safe. The pattern includes milliseconds and a numeric zone offset such as
        // +0000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");

        // Null string fields print as "null" through %s. The heartbeat is checked explicitly
        // because it must be formatted before it is substituted.
        return String.format(
                "%s[id=%d, uuid=%s, name=%s, description=%s, hostName=%s, address=%s, homeDir=%s, version=%s, status=%s, lastHeartBeat=%s]",
                this.getClass().getSimpleName(),
                this.getId(), this.uuid,
                this.name,
                this.description, this.hostName, this.address, this.homeDir, this.versionInfo,
                this.status,
                this.lastHeartbeat != null ? sdf.format(this.lastHeartbeat) : "null");
    }

    //endregion
}
