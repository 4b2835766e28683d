/*
 * Builds JDBC connection Properties for the regular or the admin database user from an application
 * configuration. The auth type read from the configuration picks the path. Native copies a user
 * name and a password, decrypting the password when EncryptUtils can. Any other type copies every
 * configuration key under the matching prefix, stripped to the driver property name, and also
 * pushes java/sun keys into JVM system properties. isSqlServer decides which admin user and
 * password keys apply.
 */
package scanserver.util.hibernate;

import java.util.Enumeration;
import java.util.Properties;

import scanclient.util.EncryptUtils;

public class JdbcAuthUtil {

    /**
     * Type-specific keys take the form prefix + type value + "." + driver property, for example
     * scanapp.db.auth.user.kerberos.ticketCache.
     */
    public static final String PROPERTY_DB_AUTH_USER_PREFIX = "scanapp.db.auth.user.";
    public static final String PROPERTY_DB_AUTH_USER_TYPE = PROPERTY_DB_AUTH_USER_PREFIX + "type";

    public static final String PROPERTY_DB_AUTH_ADMIN_USER_PREFIX = "scanapp.db.auth.admin.user.";
    public static final String PROPERTY_DB_AUTH_ADMIN_USER_TYPE = PROPERTY_DB_AUTH_ADMIN_USER_PREFIX + "type";

    public static final String PROPERTY_DB_USER = "scanapp.db.username";
    public static final String PROPERTY_DB_USER_PWD = "scanapp.db.userpwd";

    public static final String PROPERTY_DB_ADMIN_USER = "scanapp.db.admin_user";
    public static final String PROPERTY_DB_ADMIN_PWD = "scanapp.db.admin_pwd";

    public static final String DEFAULT_PASSWORD = "DEFAULT_DB_PASSWORD_PLACEHOLDER";
    public static final String DEFAULT_USER = "native";


    public static final String PROPERTY_SQLSERVER_INTEGRATED_SECURITY = "integratedSecurity";
    public static final String PROPERTY_SQLSERVER_AUTHENTICATION_SCHEME = "authenticationScheme";

    public static final String PROPERTY_SQLSERVER_TICKET_CACHE = "ticketCache";
    public static final String PROPERTY_JAVA_SECURITY_KRB5_CONF = "java.security.krb5.conf";


    /**
     * value is the token read from configuration, and descr is the human-readable label. The parse
     * methods map either one back to a constant.
     */
    public enum AuthType {
        Native("native", "Database Native"),
        Kerberos("kerberos", "Kerberos"),
        Os("os", "OS Authentication");

        private String value;
        private String descr;

        AuthType(String value, String descr) {
            this.value = value;
            this.descr = descr;
        }

        public String getValue() {
            return value;
        }

        public String getDescr() {
            return descr;
        }

        /**
         * The array has one slot per constant and the index advances for every constant, so the Os
         * slot stays null. The result is {Native, Kerberos, null}.
         */
        public static AuthType[] parseAllForOracle() {
            AuthType[] authTypes = new AuthType[AuthType.values().length];
            int i = 0;
            for (AuthType t : AuthType.values()) {
                if (t != Os) authTypes[i] = t;
                i++;
            }
            return authTypes;
        }

        /**
         * Same loop as the Oracle variant, giving the same {Native, Kerberos, null}.
         */
        public static AuthType[] parseAllForSqlServer() {

            AuthType[] authTypes = new AuthType[AuthType.values().length];
            int i = 0;
            for (AuthType t : AuthType.values()) {
                if (t != Os) authTypes[i] = t;
                i++;
            }

            return authTypes;
        }

        /**
         * Case-sensitive exact match. Any unknown or null input falls back to Native instead of
         * failing.
         */
        public static AuthType parseValue(String value) {

            for (AuthType t : AuthType.values()) {
                if (t.value.equals(value))
                    return t;
            }

            return Native;
        }

        /**
         * Matches the label, not the token, with the same Native fallback.
         */
        public static AuthType parseDescr(String descr) {

            for (AuthType t : AuthType.values()) {
                if (t.descr.equals(descr))
                    return t;
            }

            return Native;
        }
    }

    public static Properties getAuthAdminUserProperties(Properties dbCfg) {
        Properties props = new Properties();

        AuthType authType = AuthType.Native;
        String authTypeValue = dbCfg.getProperty(PROPERTY_DB_AUTH_ADMIN_USER_TYPE);
        if (authTypeValue != null) {
            authType = AuthType.parseValue(authTypeValue);
        }

        // Evaluated before the branch, so a configuration without scanapp.db.type throws here even
        // for non-native auth.
        boolean isSqlServerDb = isSqlServer(dbCfg);

        if (authType == AuthType.Native) {
            // Only SQL Server has a separate admin account key. Other databases reuse
            // scanapp.db.username.
            String adminUser = dbCfg.getProperty(isSqlServerDb ? PROPERTY_DB_ADMIN_USER : PROPERTY_DB_USER);
            // Throws if the password property is absent, so native mode requires that key to exist
            // even though an empty value is then left out.
            String adminPwd = getDatabasePasswordForAdmin(dbCfg);
            if ((adminUser != null) && (!adminUser.isEmpty())) {
                props.setProperty("user", adminUser);
            }
            if ((adminPwd != null) && (!adminPwd.isEmpty())) {
                props.setProperty("password", adminPwd);
            }
        } else {
            // Trace for type kerberos: key scanapp.db.auth.admin.user.kerberos.ticketCache becomes
            // gg "kerberos.ticketCache", and lastKey is the part after the first dot,
            // "ticketCache". The match has no trailing dot, so any key whose type segment merely
            // starts with the type token also matches.
            Enumeration<?> e = dbCfg.propertyNames();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                if (key.startsWith(PROPERTY_DB_AUTH_ADMIN_USER_PREFIX + authType.getValue())) {
                    String gg = key.replace(PROPERTY_DB_AUTH_ADMIN_USER_PREFIX, "");
                    String lastKey = gg.substring(gg.indexOf(".") + 1, gg.length());
                    String value = dbCfg.getProperty(key);
                    // Null or empty values are skipped, so they never override driver defaults.
                    if (value == null || value.isEmpty()) continue;
                    props.put(lastKey, dbCfg.getProperty(key));
                    // Keys such as java.security.krb5.conf are also set JVM-wide. This affects the
                    // whole process and persists after the call.
                    if (lastKey.startsWith("java") || lastKey.startsWith("sun")) {
                        System.setProperty(lastKey, dbCfg.getProperty(key));
                    }
                }
            }
        }

        return props;
    }

    /**
     * Mirrors the admin method for the regular user. It never calls isSqlServer, so it works
     * without scanapp.db.type and always uses scanapp.db.username.
     */
    public static Properties getAuthMiriRiaUserProperties(Properties dbCfg) {
        Properties props = new Properties();

        AuthType authType = AuthType.Native;
        String authTypeValue = dbCfg.getProperty(PROPERTY_DB_AUTH_USER_TYPE);
        if (authTypeValue != null) {
            authType = AuthType.parseValue(authTypeValue);
        }

        if (authType == AuthType.Native) {
            String authUser = dbCfg.getProperty(PROPERTY_DB_USER);
            String authPwd = getDatabasePassword(dbCfg);
            if ((authUser != null) && (!authUser.isEmpty())) {
                props.setProperty("user", authUser);
            }
            if ((authPwd != null) && (!authPwd.isEmpty())) {
                props.setProperty("password", authPwd);
            }
        } else {
            Enumeration<?> e = dbCfg.propertyNames();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                if (key.startsWith(PROPERTY_DB_AUTH_USER_PREFIX + authType.getValue())) {
                    String gg = key.replace(PROPERTY_DB_AUTH_USER_PREFIX, "");
                    String lastKey = gg.substring(gg.indexOf(".") + 1, gg.length());
                    String value = dbCfg.getProperty(key);
                    if (value == null || value.isEmpty()) continue;
                    props.put(lastKey, dbCfg.getProperty(key));
                    if (lastKey.startsWith("java") || lastKey.startsWith("sun")) {
                        System.setProperty(lastKey, dbCfg.getProperty(key));
                    }
                }
            }
        }

        return props;
    }

    /**
     * For SQL Server it reads scanapp.db.admin_pwd, otherwise scanapp.db.userpwd. A missing key
     * throws and names the key. If decryption fails for any reason, the stored text is returned
     * unchanged and treated as plaintext.
     */
    public static String getDatabasePasswordForAdmin(Properties dbCfg) {
        boolean isSqlServerDb = isSqlServer(dbCfg);
        String adminPassword = dbCfg.getProperty((isSqlServerDb ? JdbcAuthUtil.PROPERTY_DB_ADMIN_PWD : JdbcAuthUtil.PROPERTY_DB_USER_PWD));
        if (adminPassword == null) {
            throw new RuntimeException("Property " + (isSqlServerDb ? JdbcAuthUtil.PROPERTY_DB_ADMIN_PWD : JdbcAuthUtil.PROPERTY_DB_USER_PWD) + " not present in Database configuration");
        }
        String decrypt;
        try {
            decrypt = EncryptUtils.decryptString(adminPassword);
        } catch (Exception e) {
            decrypt = adminPassword;
        }
        return decrypt;
    }


    /**
     * Same missing-key and decryption-fallback rules, always on scanapp.db.userpwd.
     */
    public static String getDatabasePassword(Properties dbCfg) {
        String authPwd = dbCfg.getProperty(JdbcAuthUtil.PROPERTY_DB_USER_PWD);
        if (authPwd == null) {
            throw new RuntimeException("Property " + JdbcAuthUtil.PROPERTY_DB_USER_PWD + " not present in Database configuration");
        }
        String decrypt;
        try {
            decrypt = EncryptUtils.decryptString(authPwd);
        } catch (Exception e) {
            decrypt = authPwd;
        }
        return decrypt;
    }


    /**
     * Returns the placeholder constant in encrypted form, the form the password getters try to
     * decrypt.
     */
    public static String getDefaultDatabasePassword() {
        return EncryptUtils.encryptString(DEFAULT_PASSWORD);
    }

    public static String getDefaultDatabaseUser() {
        return DEFAULT_USER;
    }


    /**
     * The comparison is trimmed and case-insensitive, so " SqlServer " counts. A missing type
     * throws rather than defaulting.
     */
    public static boolean isSqlServer(Properties dbCfg) {
        String type = dbCfg.getProperty("scanapp.db.type");
        if (type == null) {
            throw new RuntimeException("Persistence system not initialized properly! DB type is missing");
        }
        return type.trim().equalsIgnoreCase("sqlserver");
    }

}
