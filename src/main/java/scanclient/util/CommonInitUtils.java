package scanclient.util;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;

import javax.swing.JApplet;

import org.apache.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import scanclient.comm.ConfigConst;
import scanclient.comm.ObfNoFlow;

public class CommonInitUtils {

    private static Logger _logger;

    private static String itVersion;

    private static boolean minimalConfig = false;

    private static final String[] stringTable;

    // Decodes the class's string table
    static {
        String[] strings = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 'U';
        int pos = -1;
        outer:
        while (true) {
            int key = 105;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 40;
                            break;
                        case 1:
                            mask = 85;
                            break;
                        case 2:
                            mask = 44;
                            break;
                        case 3:
                            mask = 85;
                            break;
                        case 4:
                            mask = 21;
                            break;
                        case 5:
                            mask = 77;
                            break;
                        default:
                            mask = 66;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                switch (mode) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        stringTable = strings;
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\u0002';
                        pos = -1;
                        break;
                }
                key = 33;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
    }

    private static Logger logger() {
        if (_logger == null) _logger = LogManager.getLogger(CommonInitUtils.class);
        if (minimalConfig) _logger.info(stringTable[0]);
        return _logger;
    }

    @ObfNoFlow
    public static void initLog4J(String appDir, JApplet applet) {
        if (appDir == null) appDir = ConfigConst.getAppDir().getAbsolutePath();

        URL cfgUrl = null;

        boolean isApplet = applet != null;

        System.out.println(stringTable[15]);

        System.setProperty(stringTable[3], appDir);
        String logFileConfig = appDir + System.getProperty(stringTable[4]) + stringTable[10];
        File logConf = new File(logFileConfig);
        String configURI = ConfigConst.getProperty(stringTable[5]);

        do
        {
            if (logConf.exists() && logConf.canRead())
            {
                System.setProperty(stringTable[12], logConf.getAbsolutePath());
                logger().info(stringTable[9] + logFileConfig);
                break;
            }

            if (configURI != null)
            {
                try
                {
                    if (applet != null)
                        cfgUrl = new URL(applet.getCodeBase(), configURI);
                    else
                        cfgUrl = new URL(configURI);

                    System.out.println(stringTable[16] + cfgUrl);
                    System.setProperty(stringTable[1], cfgUrl.toString());
                } catch (Exception ex) {
                    System.err.println(stringTable[2] + configURI + stringTable[18] + ex);
                    ex.printStackTrace();
                }
            }

            logger();
        } while (false);
        if (minimalConfig) return;
        if (Boolean.parseBoolean(System.getProperty(stringTable[14])) || isApplet) return;

        System.setOut(new PrintStream(new LoggingOutputStream(org.apache.log4j.Logger.getLogger(stringTable[7]), Level.INFO), true));
        System.setErr(new PrintStream(new LoggingOutputStream(org.apache.log4j.Logger.getLogger(stringTable[11]), Level.ERROR), true));
        System.out.println(stringTable[13]);
        System.err.println(stringTable[8]);
    }

    public static void log4jSetUser(long userId) {
        System.setProperty(stringTable[6], String.format(stringTable[17], userId));
    }
}
