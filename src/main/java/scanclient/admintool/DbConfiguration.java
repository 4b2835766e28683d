package scanclient.admintool;

import java.util.Properties;

import scanclient.util.EncryptUtils;

/**
 * Configuration for Database connection.
 * 
 */
public class DbConfiguration {
	
    // Encoded property keys, decoded when the class is initialized
    private static final String[] settingNames;

    static {
        String [] _settingNames = new String[25];
        int _settingNamesCount = 0;
        String encoding = "";
        int length = encoding.length();
        char chunkLength = 15;
        int idx = -1;
        boolean secondEncoding = false;
        while (true) {
            idx++;
            _settingNames[_settingNamesCount++] =
                    unscrambleToString(scrambleToChars(encoding.substring(idx, idx + chunkLength)));
            if ((idx += chunkLength) < length) {
                chunkLength = encoding.charAt(idx);
                continue;
            }
            if (secondEncoding) {
                break;
            }
            // Continue with the second part of the encoded keys
            encoding = "";
            length = encoding.length();
            chunkLength = 15;
            idx = -1;
            secondEncoding = true;
        }
        
        settingNames = _settingNames;
    }

	/**
     * MySQL database type name as used in properties file.
     */
    public static final String DBTYPE_MYSQL = settingNames[12];
    
    /**
     * SQL Server database type name as used in properties file.
     */
    public static final String DBTYPE_SQLSERVER = settingNames[7];
    
	/**
     * Oracle database type name as used in properties file.
     */
    public static final String DBTYPE_ORACLE = settingNames[9];
	
	/**
     * UUID property.
     */
    public static final String PROPERTY_DB_UUID = settingNames[20];

    /**
     * Default configuration used flag.
     */
    public static final String PROPERTY_DB_DEFAULT_CONFIG = settingNames[4];

    /**
     * Database host property name.
     */
    public static final String PROPERTY_DB_HOST = settingNames[0];

    /**
     * Database name property name.
     */
    public static final String PROPERTY_DB_NAME = settingNames[23];

    /**
     * Database schema property name.
     */
    public static final String PROPERTY_DB_SCHEMA = settingNames[14];

    /**
     * Database user property name.
     */
    public static final String PROPERTY_DB_USER = settingNames[10];
    
    /**
     * Database user password property name.
     */
    public static final String PROPERTY_DB_USER_PWD = settingNames[11];
    
    /**
     * Database admin user property name.
     */
    public static final String PROPERTY_DB_ADMIN_USER = settingNames[8];
    
    /**
     * Database admin password property name.
     */
    public static final String PROPERTY_DB_ADMIN_PWD = settingNames[2];

    /**
     * Database type property name.
     */
    public static final String PROPERTY_DB_TYPE = settingNames[3];

    /**
     * JDBC driver property name.
     */
    public static final String PROPERTY_JDBC_DRIVER = settingNames[19];

    /**
     * Application JDBC URL property name.
     */
    public static final String PROPERTY_JDBC_URL_APP = settingNames[15];

    /**
     * Admin JDBC URL property name.
     */
    public static final String PROPERTY_JDBC_URL_ADMIN = settingNames[1];

    /**
     * MySQL port property name.
     */
    public static final String PROPERTY_MYSQL_PORT = settingNames[13];

    /**
     * SQL Server instance property name.
     */
    public static final String PROPERTY_SQLSRV_INSTANCE = settingNames[21];

    /**
     * SQL Server port property name.
     */
    public static final String PROPERTY_SQLSRV_PORT = settingNames[17];

    /**
     * Oracle service name property name.
     */
    public static final String PROPERTY_ORACLE_SRV_NAME = settingNames[16];

    /**
     * Oracle SID property name.
     */
    public static final String PROPERTY_ORACLE_SID = settingNames[22];

    /**
     * Oracle listener port property name.
     */
    public static final String PROPERTY_ORACLE_LISTENER_PORT = settingNames[6];

    /**
     * Oracle custom JDBC URL flag property name.
     */
    public static final String PROPERTY_ORACLE_USE_CUSTOM_URL = settingNames[5];
    
    /**
     * Database settings.
     */
    private final Properties properties = new Properties();
    
    /**
     * Constructor, saves the given properties.
     * 
     * @param properties Database settings, passed to the admin tool.
     */
    public DbConfiguration(Properties properties) {
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }
    
    /**
     * Gets the database type or <code>null</code> if this is not defined.
     * 
     * @return The database type (i.e. MySQL, SQL Server or Oracle).
     */
    public String getDatabaseType() {
        return properties.getProperty(settingNames[3]);
    }
    
    /**
     * Gets the authentication user type or <code>null</code> if this is not defined.
     *
     * @return The authentication user type.
     */
    public String getaAuthUserType() {
        return properties.getProperty(settingNames[18]);
    }
    
    /**
     * Gets the authentication admin type or <code>null</code> if this is not defined.
     * 
     * @return The authentication admin type.
     */
    public String getaAuthAdminUserType() {
        return properties.getProperty(settingNames[24]);
    }
    
    /**
     * Returns the requested property (decrypted, if required) or <code>null</code> if
     * this property is not defined.
     * 
     * @param key The key of the property.
     * 
     * @return The value of the property or <code>null</code>, if the property is not defined.
     */
    public String getProperty(String key) {
        if (withEncryption(key)) {
            String property = this.properties.getProperty(key);
            if (property == null || property.isEmpty()) {
                return property;
            } else {
                return EncryptUtils.decryptString(this.properties.getProperty(key));
            }
        } else {
            return this.properties.getProperty(key);
        }
    }
    
    /**
     * Sets the value of the given property.
     * 
     * @param key The key of the property.
     * @param value The value to be set (which should already have been decrypted, if required).
     */
    public void setProperty(String key, String value) {
        if (withEncryption(key)) {
            this.properties.setProperty(key,  EncryptUtils.encryptString(value));
        } else {
            this.properties.setProperty(key,  value);
        }
    }
    
    /**
     * Returns a copy of all configurated settings.
     * 
     * @return A copy of the settings.
     */
    public Properties getProperties() {
        Properties properties = new Properties();
        properties.putAll(this.properties);
        return properties;
    }

    /**
     * Checks if the given property key has a value that needs to be stored
     * in encrypted form.
     * 
     * @param key The property key.
     * 
     * @return {@code true} if the value of this key is encrypted, {@code false} otherwise.
     */
    private static boolean withEncryption(String key) {
        return settingNames[2].equals(key) // admin password
        		|| settingNames[11].equals(key); // user password
    }
    
    private static char[] scrambleToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xC7;
        }
        return chars;
    }
    
    private static String unscrambleToString(char[] scrambledChars) {
        for (int i = 0, n = scrambledChars.length; i < n; ++i) {
            scrambledChars[i] ^=  (i%7) == 0 ? '['
                     : (i%7) == 1 ? 'Ô'
                     : (i%7) == 2 ? 'C'
                     : (i%7) == 3 ? 'F'
                     : (i%7) == 4 ? 0x92
                     : (i%7) == 5 ? 0x05
                     : 0xC7;
        }
        
        return new String(scrambledChars).intern();
    }
}
