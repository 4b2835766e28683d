/*
 * Builds a script editor panel for JavaScript procedures by decoding a key once, when the class
 * loads, and handing it to the ScriptEditorPanel constructor.
 */
package scanclient.gui;

/**
 * Panel to edit procedures written in the JavaScript language
 *
 */
public class JavascriptEditorPanel extends ScriptEditorPanel {

    private static final String scriptEditorKey;

    // Decodes the key passed to the script editor
    static {
        // Each character is XORed with the seed combined with a mask picked by its index modulo 7,
        // so the masks repeat every seven characters. Index 8, for example, takes the case 1 mask.
        char[] chars = "".toCharArray();
        int seed = 26;
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
        }
        // The key is final and set only here, before any constructor can run.
        scriptEditorKey = new String(chars).intern();
    }

    /** Creates new form JavascriptEditorPanel */
    public JavascriptEditorPanel() {
        super(scriptEditorKey);
    }



}
