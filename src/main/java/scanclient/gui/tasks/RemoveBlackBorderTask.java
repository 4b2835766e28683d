/*
 * Removes black borders from each page in the task's page list in order and sets a progress
 * message before each page. The crop flag given to the constructor is passed to every page.
 */
package scanclient.gui.tasks;

import java.awt.Component;
import java.util.List;

import scanclient.model.Page;

import daltetec.gui.GuiConfig;

/**
 * Task pro odstraneni cernych okraju zachycenych stranek.
 *
 */
public class RemoveBlackBorderTask extends AbstractImageManipulationTask {
	/**
	 * Stays fixed for the whole run, so all pages are handled the same way.
	 */
	private final boolean crop;

	private static final String[] STRINGS;

	// dekodovani tabulky textu
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int chunkLength = '\u0015';
		int key = 95;
		int[] mask = { 76, 64, 76, 100, 85, 87, 57 };
		int pos = 0;
		while (true) {
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= encoded.length()) {
				break;
			}
			chunkLength = encoded.charAt(pos);
			pos++;
		}
		STRINGS = decoded;
	}

	public RemoveBlackBorderTask(List<Page> pagesForCrop, boolean c, Component parentComponent) {
		super(pagesForCrop, parentComponent);
		crop = c;
	}

	@Override
	protected Object doInBackground() throws Exception {
		int i = 0;
		// The counter is pre-incremented, so with two pages the messages show 1 of 2 and then 2 of
		// 2.
		for (Page page : pages) {
			setMessage(GuiConfig.getTransMsg(
					STRINGS[0],
					STRINGS[1],
					new Object[] { ++i, pages.size() }
			));

			page.removeBlackBorder(crop);
		}

		return null;
	}

}
