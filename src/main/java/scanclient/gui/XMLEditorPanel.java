/*
 * Script editor panel whose script name, built once when the class loads, is passed to
 * ScriptEditorPanel.
 */
package scanclient.gui;

/**
 * Панель для редактирования XML скрипта 
 *
 */
public class XMLEditorPanel extends ScriptEditorPanel {
    @SuppressWarnings("hiding")
	private static final String scriptName;

	static {
		// Each character is XOR-ed with 23 and a key that depends on its index modulo 7.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 62;
				break;
			case 4:
				key = 84;
				break;
			case 5:
				key = 80;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ (23 ^ key));
		}
		scriptName = new String(chars).intern();
	}

	public XMLEditorPanel() {
		super(scriptName);
	}

}
