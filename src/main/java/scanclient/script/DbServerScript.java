package scanclient.script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.mozilla.javascript.ScriptableObject;

import scanclient.AppConfig;
import scanclient.gui.ServerCommunicationLostNotifier;

import daltetec.gui.GuiConfig;
import daltetec.scripting.ScriptUtils;

public class DbServerScript extends ScriptableObject {
    private String dsn;
    private List columnNames;
    private static final String[] resourceStrings;

    static {
        // The packed string holds length-prefixed encoded segments.
        String packed = "";
        int packedLength = packed.length();
        String[] strings = new String[3];
        int count = 0;
        int segmentLength = '\u000f';
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decode(packed.substring(index, index + segmentLength));
            index += segmentLength;
            if (index >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(index);
        }
        resourceStrings = strings;
    }

    // Decodes an obfuscated string segment.
    private static String decode(String encoded) {
        int[] masks = {72, 7, 97, 33, 110, 40, 115};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (53 ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

    public DbServerScript() {
    }

    public DbServerScript(String dsn) {
        this.dsn = dsn;
    }

    public String getDsn() {
        return dsn;
    }

    public String getClassName() {
        return resourceStrings[2];
    }

    public Object jsFunction_query(String queryName) throws Exception {
        List result;
        if (AppConfig.isServerUnavailable() || AppConfig.isConnectionLost()) {
            String messageKey = resourceStrings[1];
            String messageSource = resourceStrings[0];
            String notificationStr = GuiConfig.getTransMsg(messageKey, messageSource, new Object[0]);
            ServerCommunicationLostNotifier.showNotification(notificationStr);
            result = new ArrayList<Object>();
        } else {
            result = AppConfig.getServerConnection().executeQueriesByName(getDsn(), queryName,
                    new HashMap<>(), null);
            if (result.size() > 0) {
                columnNames = (List) result.get(0);
                result.remove(0);
            }
        }
        return ScriptUtils.javaToJS(result, getParentScope());
    }

    public Object jsGet_columns() {
        return ScriptUtils.javaToJS(columnNames, getParentScope());
    }
}
