/*
 * Builds a demo window that shows a DocumentTypesPanel filled with fixed sample data. It has two
 * groups, each with two documents, and each document has a First, a Middle and a Last page. All of
 * these names come from a string table that is filled once when the class loads. The panel also
 * gets a DemoClassStatusesModel that points back to this object, and the GuiTheme passed to the
 * constructor. Nothing is shown until run() is called.
 */
package scanclient.gui.designer;

import com.miriria.tc.model.object.PagePosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import daltetec.gui.theme.GuiTheme;
import daltetec.model.cognition.CDocument;
import daltetec.model.cognition.CGroup;
import daltetec.model.cognition.CPage;

class Declaration implements Runnable {
	/**
	 * Filled once in the static block below and only read afterwards; run() uses every index from
	 * 0 to 17 for group, document and page names.
	 */
	private static final String[] strings;
	static {
		String[] stringsLocal = new String[18];
		int stringsCount = 0;

		// the strings are stored in two encoded blocks
		String s = "";
		int len = "".length();
		int chunkLength = 11;
		int securityCode = 120;
		int startPos = -1;
		boolean secondBlock = false;
		// Each pass takes the next chunk of chunkLength characters after startPos and stores it as
		// one entry. It then reads the character that follows as the length of the next chunk.
		// When the first block runs out, the same steps repeat once over the second block, which
		// has its own starting length and code.
		while (true) {
			startPos++;
			char[] chars = s.substring(startPos, startPos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 109;
					break;
				case 4:
					key = 21;
					break;
				case 5:
					key = 57;
					break;
				default:
					key = 47;
				}
				// The key repeats every seven characters, so characters 0 and 7 of a chunk are
				// XORed with the same value, securityCode ^ 13.
				chars[i] = (char) (chars[i] ^ (securityCode ^ key));
			}
			stringsLocal[stringsCount++] = new String(chars).intern();
			startPos += chunkLength;
			if (startPos < len) {
				// each further entry is preceded by its length
				chunkLength = s.charAt(startPos);
			} else if (!secondBlock) {
				s = "";
				len = "".length();
				chunkLength = 7;
				securityCode = 112;
				startPos = -1;
				secondBlock = true;
			} else {
				break;
			}
		}
		strings = stringsLocal;
	}

	@Override
	public void run() {
		JFrame window = new JFrame();
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// The two trailing ints differ per document (-1/-1, -1/10, 3/-1 and 4/9), so the panel is
		// shown with four different combinations.
		List<CGroup> files = Arrays.asList(new CGroup[] { new CGroup(strings[3],
				Arrays.asList(new CDocument[] { new CDocument(strings[0], new ArrayList<CPage>(Arrays.asList(
						new CPage[] { new CPage(strings[16], PagePosition.First),
								new CPage(strings[12], PagePosition.Middle),
								new CPage(strings[5], PagePosition.Last) })),
						-1, -1),
						new CDocument(strings[1],
								new ArrayList<CPage>(Arrays.asList(new CPage[] {
										new CPage(strings[6], PagePosition.First),
										new CPage(strings[10], PagePosition.Middle),
										new CPage(strings[13], PagePosition.Last) })),
								-1, 10) })),
				new CGroup(strings[17], Arrays
						.asList(new CDocument[] { new CDocument(strings[4],
								new ArrayList<CPage>(Arrays.asList(new CPage[] {
										new CPage(strings[14], PagePosition.First),
										new CPage(strings[15], PagePosition.Middle),
										new CPage(strings[2], PagePosition.Last) })),
								3, -1),
								new CDocument(strings[9],
										new ArrayList<CPage>(Arrays.asList(new CPage[] {
												new CPage(strings[11], PagePosition.First),
												new CPage(strings[8], PagePosition.Middle),
												new CPage(strings[7], PagePosition.Last) })),
										4, 9) })) });

		// The model gets this Declaration as its owner, so building it needs no other setup.
		DemoClassStatusesModel classStatusesModel = new DemoClassStatusesModel(this);
		DocumentTypesPanel panel = new DocumentTypesPanel(null);

		panel.setGroups(files, classStatusesModel);
		// Uses the theme given to the constructor, after the groups and the status model are in
		// place.
		panel.applyTheme(guiTheme);

		window.getContentPane().add(panel);
		window.setSize(400, 700);

		// Shown last, once the content and the 400 by 700 size are set; closing the window ends
		// the process because of EXIT_ON_CLOSE.
		window.setVisible(true);
	}

	/**
	 * Set once in the constructor and read only in run().
	 */
	final GuiTheme guiTheme;

	Declaration(GuiTheme guiTheme) {
		this.guiTheme = guiTheme;
	}
}
