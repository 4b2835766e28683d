/*
 * Lists the attributes a licence can carry, each with the key it has in the licence data and a
 * readable description, and maps a key back to its constant.
 */
package daltetec.licensing;

/**
 * The attributes a licence carries, by their id in the licence data.
 */
public enum LicenseAttribute {
    LICENSE_KEY("LicenseKey", "License key"),
    LICENSE_SERIAL("LicenseSerial", "License serial number"),
    LICENSEE_NAME("LicenseeName", "Licensee"),
    LICENSE_TYPE("LicenseType", "License type"),
    UNIQUE_ID("UniqueId", "Unique id"),
    MAX_CONCURRENT_USERS("MaxConcurrentUsers", "Maximum concurrent users"),
    HVS_ENABLED("HvsEnabled", "High volume scanning enabled"),
    HVS_MAX_USERS("HvsMaxUsers", "Maximum high volume scanning users"),
    OFFLINE_MAX_SESSIONS("OfflineMaxSessions", "Maximum offline sessions"),
    OFFLINE_SESSION_ACTIVE_HOURS("OfflineSessionActiveHours", "Offline session active hours"),
    MOBILE_MAX_CLIENTS("MobileMaxClients", "Maximum mobile clients"),
    MOBILE_AUTH_REFRESH_MINUTES("MobileAuthRefreshMinutes", "Mobile authentication refresh minutes"),
    MAX_PING_ERROR_TIME_MINUTES("MaxPingErrorTimeMinutes", "Maximum server ping error time (minutes)"),
    PAGE_COUNT_LIMIT("PageCountLimit", "Page count limit"),
    VOLUME_LICENSES("VolumeLicenses", "Volume licenses"),
    VIEW_ONLY("ViewOnly", "View only");

    /** The kind of system a licence is issued for. */
    public static enum LicenseType {
        MIRIRIA_WEB_SERVER, ITTC_LICENSE_SERVER, STANDALONE_CLIENT
    }

    /**
     * Key in the licence data; licenseAttributeForId and License.getAttribute look values up by
     * it, so it must match the stored key exactly.
     */
    private final String id;
    /**
     * Readable label, e.g. "High volume scanning enabled" for HVS_ENABLED.
     */
    private final String description;

    LicenseAttribute(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /** @return the attribute with that id, null if there is none */
    public static LicenseAttribute licenseAttributeForId(String id) {
        // Linear, case-sensitive scan over all constants: "HvsEnabled" gives HVS_ENABLED, while
        // "hvsenabled" and a null id give null. If two constants shared an id, the first declared
        // would win.
        for (LicenseAttribute a : values()) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }
}
