/*
 * Launches the admin tool in a chosen mode: the mode comes from a command-line flag or, failing
 * that, from a properties file picked by a system property. The chosen mode builds a
 * ToolClassLoader, which becomes the thread's context loader, and a static entry method is then
 * called by reflection with the mode name and the raw arguments. Every flag, path, property key,
 * class name and message comes from the strings table that the static initializer builds before
 * main runs.
 */
package scanclient.admintool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Admin tool startup class.<br>
 */
public class Starter {

    /**
     * Filled once by the static initializer and indexed by fixed positions in main.
     */
    private static final String[] strings;

    static {
        // Decodes the encoded string table in chunks, each chunk length stored before the chunk.
        String[] decoded = new String[13];
        int count = 0;
        String bits = "";
        int bitsLength = "".length();
        char chunkLength = 8;
        int position = -1;

        // Each pass reads the length character at the current position and then that many
        // characters after it. Each chunk is decoded through toXorChars and decodeXorChars, and
        // the result is appended to decoded.
        decode:
        while (true) {
            position++;
            String substring = bits.substring(position, position + chunkLength);
            int state = -1;
            while (true) {
                char[] xorChars = toXorChars(substring);
                String string = decodeXorChars(xorChars);

                switch (state) {
                    case 0:
                        decoded[count++] = string;
                        // Moves past the chunk just read. If input remains, the character there is
                        // the next chunk's length.
                        if ((position += chunkLength) < bitsLength) {
                            chunkLength = bits.charAt(position);
                            break;
                        }
                        // The table is published only after the last chunk has been decoded.
                        strings = decoded;
                        break decode;
                    default:
                        decoded[count++] = string;
                        if ((position += chunkLength) < bitsLength) {
                            chunkLength = bits.charAt(position);
                            continue decode;
                        }
                        bits = "";
                        bitsLength = "".length();
                        chunkLength = 9;
                        position = -1;
                        break;
                }
                position++;
                substring = bits.substring(position, position + chunkLength);
                state = 0;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String modeName = null;
        Mode mode = null;

        // The lowercased copy keeps the same order and size as args, so an index found here also
        // points into args.
        List<String> arguments = new ArrayList<>(args.length);
        for (String arg : args) {
            arguments.add(arg.toLowerCase().trim());
        }

        // Check command line arguments.
        if (arguments.contains(strings[6])) {
            int index = arguments.indexOf(strings[6]);
            // The flag must be followed by a value. A trailing flag prints usage and exits with
            // status 2, and an unknown mode exits with status 3.
            if (index + 1 >= args.length) {
                Main.printUsage(strings[12]);
                System.exit(2);
            }
            // The value is read from the original args, not the lowercased copy; valueOfIgnoreCase
            // handles the case.
            modeName = args[index + 1];
            mode = Mode.valueOfIgnoreCase(modeName);
            if (mode == null) {
                Main.printUsage(strings[8] + modeName);
                System.exit(3);
            }
        }

        // No mode given on the command line: read it from the settings file.
        if (mode == null) {
            String property = System.getProperty(strings[0]);
            File settingsFile;
            // A matching system property selects one settings path; any other value, or no value,
            // selects the other path.
            if (property != null && property.equals(strings[10])) {
                settingsFile = new File(strings[3]);
            } else {
                settingsFile = new File(strings[4]);
            }
            if (!settingsFile.exists()) {
                throw new RuntimeException(strings[1]);
            }
            Properties props = new Properties();
            InputStream in = null;
            try {
                in = new FileInputStream(settingsFile);
                props.load(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }

            modeName = props.getProperty(strings[11]); // Get Mode from property.
            // A missing or empty mode property is an error, and so is a value that names no Mode.
            if (modeName != null && !modeName.isEmpty()) {
                mode = Mode.valueOfIgnoreCase(modeName);
            } else {
                throw new Exception(strings[7]);
            }
            if (mode == null) {
                throw new Exception(strings[2] + modeName);
            }
        }

        ToolClassLoader classloader = new ToolClassLoader(Starter.class.getClassLoader(), mode);
        // Setting the context loader here lets the entry class and its code look up classes
        // through the mode-specific loader.
        Thread.currentThread().setContextClassLoader(classloader);
        // The class is loaded and initialized through the tool loader. A static method taking
        // (String, String[]) is called with a null receiver, and the original, unlowercased args
        // are passed.
        Class.forName(strings[9], true, classloader)
            .getMethod(strings[5], String.class, String[].class)
            .invoke(null, mode.name(), args); // Hand off to the entry class loaded through the tool class loader.
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        // A one-character chunk gets an extra XOR with 68 before the positional masks in
        // decodeXorChars are applied.
        if (chars.length < 2) {
            chars[0] ^= 68;
        }
        return chars;
    }

    private static String decodeXorChars(char[] data) {
        for (int i = 0, size = data.length; i < size; i++) {
            char c = data[i];
            int mask;
            // The masks repeat every 7 characters. For example, index 9 gives 9 % 7 = 2, so its
            // mask is 250.
            switch (i % 7) {
                case 0:
                    mask = 153;
                    break;
                case 1:
                    mask = 208;
                    break;
                case 2:
                    mask = 250;
                    break;
                case 3:
                    mask = 231;
                    break;
                case 4:
                    mask = 249;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 68;
                    break;
            }
            data[i] = (char) (c ^ mask);
        }
        // The array is changed in place, and the interned result makes equal decoded entries share
        // one pooled instance.
        return new String(data).intern(); // Stored in the string pool.
    }
}
