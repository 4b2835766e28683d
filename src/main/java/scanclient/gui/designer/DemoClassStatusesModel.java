/*
 * Gives DocumentTypesPanel fixed classifier data for the demo: two classifiers, the first enabled
 * and the second not, whatever class id is selected. Their names come from a two-entry string
 * table filled when the class loads.
 */
package scanclient.gui.designer;

class DemoClassStatusesModel implements DocumentTypesPanel.ClassStatusesModel {
	final Declaration owner;

	private static final String[] strings;
	static {
		String[] stringsLocal = new String[2];
		int stringsCount = 0;

		String s = "";
		int len = "".length();
		int chunkLength = 7;
		int securityCode = 9;
		int startPos = -1;
		// Stops once the read position passes the end of the string; until then, the character
		// after each chunk gives the next chunk's length.
		while (true) {
			startPos++;
			char[] chars = s.substring(startPos, startPos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 30;
					break;
				case 4:
					key = 78;
					break;
				case 5:
					key = 30;
					break;
				default:
					key = 46;
				}
				chars[i] = (char) (chars[i] ^ (securityCode ^ key));
			}
			stringsLocal[stringsCount++] = new String(chars).intern();
			startPos += chunkLength;
			if (startPos >= len) {
				break;
			}
			// each further entry is preceded by its length
			chunkLength = s.charAt(startPos);
		}
		strings = stringsLocal;
	}

	DemoClassStatusesModel(Declaration owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// Matches the two-element arrays returned by getEnabled and getClassifierNames.
		return 2;
	}

	@Override
	public Boolean[] getEnabled(String selectedClsId) {
		return new Boolean[] { true, false };
	}

	@Override
	public String[] getClassifierNames() {
		// Entry 1 of the table is listed first, so it pairs with the enabled flag true.
		return new String[] { strings[1], strings[0] };
	}
}
