/*
 * Deskews each page in the task's page list in order and sets a progress message before each page.
 * When debug logging is on, it also logs the page count and the time taken in milliseconds.
 */
package scanclient.gui.tasks;

import java.awt.Component;
import java.util.List;

import scanclient.model.Page;

import daltetec.gui.GuiConfig;

/**
 * Task pro narovnani zachycenych stranek.
 * 
 */
public class DeskewPagesTask extends AbstractImageManipulationTask {

	private static final String[] STRINGS;

	// dekodovani tabulky textu
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		// The first chunk length is given here as a char literal; each later length is read from
		// the encoded string.
		int chunkLength = '+';
		int key = 33;
		int[] mask = { 125, 41, 13, 52, 122, 95, 122 };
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

	public DeskewPagesTask(List<Page> pages, Component parentComponent) {
		super(pages, parentComponent);
		
	}

	@Override
	protected Object doInBackground() throws Exception {
		long ms1 = System.currentTimeMillis();
		long ms2;
		int i = 0;

		// The message is set before each deskew, so with three pages it reports 1 of 3 while the
		// first page is processed.
		for (Page page : pages) {
			setMessage(GuiConfig.getTransMsg(
					STRINGS[2],
					STRINGS[1],
					new Object[] { ++i, pages.size() }
			));
			
			page.deskew();
		}
		
		// The end time and the log text are computed only when debug logging is enabled; the
		// format receives the page count and the elapsed milliseconds.
		if (logger.isDebugEnabled()) {
			ms2 = System.currentTimeMillis();
			logger.debug(String.format(STRINGS[0],pages.size(), (ms2 - ms1)));
		}
		
		return null;
	}
	
}
