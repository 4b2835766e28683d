package scanclient.admintool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import scanclient.model.UuidUtil;
import scanclient.util.StringUtils;

import daltetec.util.AntScriptRunner;

import scanserver.util.hibernate.JdbcAuthUtil;

public class DbConfigurationMgmt {
    public static final File DBCONFIG_PATH;

    public static final File DBCONFIG_SCRIPT;

    public static final String PROPERTY_ORIGINAL_CONFIG_NAME;

    public static final String DBCONFIG_FILENAME;

    public static final String DBCONFIG_BACKUP;

    public static final String DBCONFIG_EXTENSION;

    public static final String DEFAULT_ADMIN_USER;

    public static final String DEFAULT_PASSWORD;

    private static final String CONFIG_COMMENT;

    private static final Pattern REGEX_BACKUP_FILENAME;

    private static final String[] decodedStrings;

    // decode the packed string table and derive the constants from it
    static {
        String[] strings = new String[59];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        outer: while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String decoded = unmaskToString(toMaskedChars(chunk));
                switch (pass) {
                    case 0:
                        {
                            strings[count++] = decoded;
                            if ((pos += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(pos);
                                break;
                            }
                            decodedStrings = strings;
                            DEFAULT_PASSWORD = decodedStrings[9];
                            PROPERTY_ORIGINAL_CONFIG_NAME = decodedStrings[33];
                            CONFIG_COMMENT = decodedStrings[6];
                            DBCONFIG_EXTENSION = decodedStrings[50];
                            DEFAULT_ADMIN_USER = decodedStrings[24];
                            DBCONFIG_FILENAME = decodedStrings[17];
                            DBCONFIG_BACKUP = decodedStrings[38];
                            DBCONFIG_PATH = new File(decodedStrings[58]);
                            DBCONFIG_SCRIPT = new File(decodedStrings[52]);
                            REGEX_BACKUP_FILENAME = Pattern.compile(decodedStrings[15]);
                            break outer;
                        }
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\n';
                        pos = -1;
                        break;
                }
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }

    public static class InvalidDbConfigException extends Exception {
        public InvalidDbConfigException(Throwable cause) {
            super(cause);
        }

        public InvalidDbConfigException(String message, Throwable cause) {
            super(message, cause);
        }

        public InvalidDbConfigException(String message) {
            super(message);
        }
    }

    /**
     * Standard method of getting the default user/pws for each database pulled
     * from the template properties.
     *
     * @return DbConfiguration
     * @throws IOException
     */
    public static DbConfiguration getDefaultConfiguration() throws IOException {
        DbConfiguration defaultCfg = null;
        // get the default values from the template properties
        defaultCfg = newTemplateConfiguration(decodedStrings[27]);

        String prop = decodedStrings[34];
        String val = decodedStrings[39];
        defaultCfg.setProperty(prop, val);

        prop = decodedStrings[47];
        val = decodedStrings[13];
        defaultCfg.setProperty(prop, val);

        prop = decodedStrings[31];
        val = DEFAULT_ADMIN_USER;
        defaultCfg.setProperty(prop, val);

        prop = decodedStrings[29];
        val = DEFAULT_PASSWORD;
        defaultCfg.setProperty(prop, val);

        prop = decodedStrings[49];
        val = decodedStrings[44];
        defaultCfg.setProperty(prop, val);

        prop = decodedStrings[30];
        val = decodedStrings[23];
        defaultCfg.setProperty(prop, val);

        prop = decodedStrings[45];
        val = decodedStrings[25];
        defaultCfg.setProperty(prop, val);

        prop = decodedStrings[55];
        val = DEFAULT_PASSWORD;
        defaultCfg.setProperty(prop, val);

        prop = decodedStrings[36];
        val = decodedStrings[43];
        defaultCfg.setProperty(prop, val);

        return defaultCfg;
    }

    /**
     * Loads the active config properties, or returns null if there is no active config file.
     *
     * @return DBConfig object represents all of the db connection parameters
     * @throws IOException
     * @throws InvalidDbConfigException
     */
    public static DbConfiguration loadCurrentConfiguration() throws IOException, InvalidDbConfigException {
        DbConfiguration ret = null;
        try {
            ret = loadConfiguration(DBCONFIG_FILENAME);
        } catch (FileNotFoundException ex) {
            // Ignore
        }
        return ret;
    }

    /**
     * Loads the given configuration if possible.
     *
     * @param name
     * @return
     * @throws IOException
     * @throws InvalidDbConfigException
     */
    public static DbConfiguration loadConfiguration(final String name) throws IOException, InvalidDbConfigException {

        final File cfgFile = new File(DBCONFIG_PATH, name + DBCONFIG_EXTENSION);
        final Properties props = new Properties();

        final FileReader rdr = new FileReader(cfgFile);

        try {
            props.load(rdr);
        } finally {
            rdr.close();
        }

        if (props.getProperty(decodedStrings[48]) == null
                || props.getProperty(decodedStrings[8]) == null) {
            throw new InvalidDbConfigException(decodedStrings[26] + name);
        }

        return new DbConfiguration(props);
    }

    /**
     * Runs the schema check target and reports whether the schema must be upgraded.
     *
     * @param dbCfg
     * @return
     * @throws AntScriptRunner.AntException
     */
    public static boolean schemaMustBeUpgraded(final DbConfiguration dbCfg) throws AntScriptRunner.AntException {

        AdminToolAntScriptRunner asr = null;

        try {
            asr = new AdminToolAntScriptRunner(DBCONFIG_SCRIPT, decodedStrings[3],
                    4);
            asr.setProperties(dbCfg.getProperties());
            asr.runTarget(decodedStrings[10]);

            if (decodedStrings[43].equals(asr.getProperty(decodedStrings[2]))) {
                return true;
            }

            return false;
        } finally {
            // clean up any ant classloader resources
            if (asr != null) {
                asr.finish();
            }
        }
    }

    public static String[][] getDbConfigDisplayInfo(final DbConfiguration dbCfg) {
        // create arrays
        String[][] ret = null;

        // get dbtype
        final String dbtype = dbCfg.getDatabaseType();
        final JdbcAuthUtil.AuthType dbAuthType = JdbcAuthUtil.AuthType.parseValue(dbCfg.getaAuthUserType());

        // [0=name,1=value] type pairs
        if (dbtype.equals(decodedStrings[42])) {
            ret = getMySqlInfo(dbCfg);
        } else if (dbtype.equals(decodedStrings[27])) {
            ret = getSqlServerInfo(dbCfg);
        } else if (dbtype.equals(decodedStrings[18])) {
            ret = getOracleInfo(dbCfg);
        } else { // unable to determine DB type for some reason
            ret = new String[5][2];
        }

        ret[ret.length - 2][0] = decodedStrings[1];
        ret[ret.length - 2][1] = dbAuthType.getDescr();

        if (dbAuthType == JdbcAuthUtil.AuthType.Native) {
            ret[ret.length - 1][0] = decodedStrings[16];
            ret[ret.length - 1][1] = dbCfg.getProperty(decodedStrings[45]);
        }

        return ret;
    }

    /**
     * @param dbCfg
     * @return
     */
    private static String[][] getMySqlInfo(final DbConfiguration dbCfg) {
        int row = 0;
        String value;
        final String[][] ret = new String[5][2];

        ret[row][0] = decodedStrings[40];
        value = dbCfg.getProperty(decodedStrings[34]);
        ret[row++][1] = value;

        ret[row][0] = decodedStrings[14];
        value = dbCfg.getProperty(decodedStrings[28]);
        ret[row++][1] = value;

        ret[row][0] = decodedStrings[7];
        value = dbCfg.getProperty(decodedStrings[49]);
        ret[row++][1] = value;

        return ret;
    }

    /**
     * @param dbCfg
     * @return
     */
    private static String[][] getSqlServerInfo(final DbConfiguration dbCfg) {
        int row = 0;
        String value;
        final String[][] ret = new String[7][2];

        ret[row][0] = decodedStrings[40];
        value = dbCfg.getProperty(decodedStrings[34]);
        ret[row++][1] = value;

        value = dbCfg.getProperty(decodedStrings[47]);
        value = value.equals("") ? "" : value.substring(1);
        ret[row][0] = decodedStrings[11];
        ret[row++][1] = value;

        value = dbCfg.getProperty(decodedStrings[37]);
        value = value.equals("") ? "" : value.substring(1);
        ret[row][0] = decodedStrings[14];
        ret[row++][1] = value;

        ret[row][0] = decodedStrings[7];
        value = dbCfg.getProperty(decodedStrings[49]);
        ret[row++][1] = value;

        ret[row][0] = decodedStrings[5];
        value = dbCfg.getProperty(decodedStrings[30]);
        ret[row++][1] = value;

        return ret;
    }

    /**
     * @param dbCfg
     * @return
     */
    private static String[][] getOracleInfo(final DbConfiguration dbCfg) {
        String[][] ret = null;

        int row = 0;
        String value;

        value = dbCfg.getProperty(decodedStrings[54]);
        if ((value != null) && value.equalsIgnoreCase(decodedStrings[43])) {
            ret = new String[3][2];
            ret[row][0] = decodedStrings[20];
            ret[row++][1] = decodedStrings[51];
        } else {
            ret = new String[5][2];

            ret[row][0] = decodedStrings[40];
            value = dbCfg.getProperty(decodedStrings[34]);
            ret[row++][1] = value;

            value = dbCfg.getProperty(decodedStrings[21]);
            if (!StringUtils.nullOrEmpty(value)) {
                ret[row][0] = decodedStrings[35];
                ret[row++][1] = value.substring(1);
            }

            value = dbCfg.getProperty(decodedStrings[57]);
            if (!StringUtils.nullOrEmpty(value)) {
                ret[row][0] = decodedStrings[41];
                ret[row++][1] = value.substring(1);
            }

            value = dbCfg.getProperty(decodedStrings[19]);
            value = (value.equals("")) ? "" : value.substring(1);
            ret[row][0] = decodedStrings[12];
            ret[row++][1] = value;
        }

        return ret;
    }

    /**
     * Loads the default template configuration a user/password/etc
     *
     * @param dbType
     * @return
     * @throws IOException
     */
    public static DbConfiguration newTemplateConfiguration(final String dbType) throws IOException {
        final URL template = DbConfigurationMgmt.class.getResource(decodedStrings[56] + dbType
                + decodedStrings[50]);

        if (template == null) {
            return null;
        }

        final Properties props = new Properties();

        final InputStreamReader rdr = new InputStreamReader(template.openStream());

        try {
            props.load(rdr);
        } finally {
            rdr.close();
        }
        props.put(decodedStrings[32], UuidUtil.generateUuid());

        return new DbConfiguration(props);
    }

    /**
     * Saves the given configuration as the active one, restoring the previous one on failure.
     *
     * @param dbCfg
     * @throws IOException
     */
    public static void saveCurrentConfiguration(DbConfiguration dbCfg) throws IOException {
        final File currentBackup = renameActiveConfiguration();
        final File newCurrent = new File(DBCONFIG_PATH, decodedStrings[22]);
        try {
            final Properties props = filterOutgoingConfiguration(dbCfg);
            final FileWriter w = new FileWriter(newCurrent);
            try {
                props.store(w, CONFIG_COMMENT);
            } finally {
                w.close();
            }
        } catch (final IOException ioe) {
            if (currentBackup != null) {
                if (newCurrent.exists()) {
                    newCurrent.delete();
                }

                currentBackup.renameTo(newCurrent);
            }

            throw ioe;
        }
    }

    public static void saveAlternateConfiguration(DbConfiguration dbCfg, String cfgName) throws IOException {
        final File alternateFile = new File(DBCONFIG_PATH, cfgName + DBCONFIG_EXTENSION);
        final Properties props = filterOutgoingConfiguration(dbCfg);
        final FileWriter w = new FileWriter(alternateFile);
        try {
            props.store(w, CONFIG_COMMENT);
        } finally {
            w.close();
        }
    }

    public static void makeAlternateConfigurationActive(String cfgName) throws IOException, InvalidDbConfigException {
        // Make sure that the new configuration being made active *is*
        // valid. An InvalidDbConfigException will be thrown in case of
        // validation errors.
        loadConfiguration(cfgName);

        final File currentBackup = renameActiveConfiguration();
        final File newCurrent = new File(DBCONFIG_PATH, decodedStrings[22]);

        try {
            final File alternateConfig = new File(DBCONFIG_PATH, cfgName + DBCONFIG_EXTENSION);

            if (!alternateConfig.renameTo(newCurrent)) {
                throw new IOException(decodedStrings[46]
                        + alternateConfig + decodedStrings[0] + newCurrent + "");
            }
        } catch (final IOException ioe) {
            if (currentBackup != null) {
                if (newCurrent.exists()) {
                    newCurrent.delete();
                }

                currentBackup.renameTo(newCurrent);
            }

            throw ioe;
        }
    }

    private static File renameActiveConfiguration() throws IOException {
        File newBackup = null;
        final File activeConfigFile = new File(DBCONFIG_PATH, decodedStrings[22]);
        if (!activeConfigFile.exists()) {
            return newBackup;
        }

        String activeConfigName = null;
        try {
            activeConfigName = loadCurrentConfiguration().getProperty(PROPERTY_ORIGINAL_CONFIG_NAME);
        } catch (InvalidDbConfigException dbcex) {
            return newBackup;
        }

        if (activeConfigName != null) {
            final File originalConfigFile = new File(DBCONFIG_PATH, activeConfigName + DBCONFIG_EXTENSION);
            if (!activeConfigFile.renameTo(originalConfigFile)) {
                throw new IOException(decodedStrings[53] + originalConfigFile + "");
            } else {
                newBackup = originalConfigFile;
            }
        } else {
            final File[] bkFiles = DBCONFIG_PATH.listFiles(new FilenameFilter() {
                private final Matcher matcher = REGEX_BACKUP_FILENAME.matcher("");

                @Override
                public boolean accept(File file, String filename) {
                    return matcher.reset(filename).matches();
                }
            });

            int highestBackupNumner = 1;

            if (bkFiles.length > 0) {
                final List<Integer> backupNumbers = new ArrayList<Integer>(bkFiles.length);
                final Matcher matcher = REGEX_BACKUP_FILENAME.matcher("");

                for (final File bkFile : bkFiles) {
                    matcher.reset(bkFile.getName()).find();
                    backupNumbers.add(Integer.valueOf(matcher.group(1)));
                }

                Collections.sort(backupNumbers);
                highestBackupNumner = backupNumbers.get(backupNumbers.size() - 1) + 1;
            }

            String backupFiileSuffix = "" + highestBackupNumner;
            newBackup = new File(DBCONFIG_PATH, DBCONFIG_BACKUP + backupFiileSuffix
                        + DBCONFIG_EXTENSION);
            if (!activeConfigFile.renameTo(newBackup)) {
                throw new IOException(decodedStrings[53] + newBackup + "");
            }
        }

        return newBackup;
    }

    public static void deleteActiveConfiguration() throws IOException {
        final File activeConfigFile = new File(DBCONFIG_PATH, decodedStrings[22]);
        if (!activeConfigFile.delete()) {
            throw new IOException(decodedStrings[4] + activeConfigFile + "");

        }
    }

    public static void deleteConfiguration(final String filename) throws IOException {
        final File configurationFile = new File(DBCONFIG_PATH, filename + DBCONFIG_EXTENSION);
        if (!configurationFile.delete()) {
            throw new IOException(decodedStrings[4] + configurationFile + "");
        }
    }

    private static Properties filterOutgoingConfiguration(final DbConfiguration dbCfg) {
        final Properties props = dbCfg.getProperties();
        props.remove(decodedStrings[31]);
        props.remove(decodedStrings[29]);
        return props;
    }

    /**
     * Concatenates the supplied sections and revision into a schema key.
     *
     * @param sections
     * @param rev
     * @return
     */
    public static String getDbSchemaKey(final String sections, final String rev) {
        return sections + "" + rev;
    }

    private static char[] toMaskedChars(final String str) {
        final char[] all = str.toCharArray();
        if ( all.length < 2 ) {
            all[ 0 ] = (char) ( (int) all[ 0 ] ^ 127 );
        }
        return all;
    }

    private static String unmaskToString(final char[] all) {
        final int max = all.length;
        for (int x=0;max>x;x++) {
            int mask = 0;
            switch(x%7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 194;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 181;
                    break;
                case 4:
                    mask = 164;
                    break;
                case 5:
                    mask = 240;
                    break;
                default:
                    mask = 127;
            }
            all[x] = (char) (all[x] ^ mask);
        }
        return new String(all).intern();
    }
}
