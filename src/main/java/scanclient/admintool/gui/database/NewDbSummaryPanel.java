/*
 * Lays out a wizard summary page as one left-hand column of labels: a bold title, a subtitle, an
 * indented summary and a message. Two empty panels take up the spare space, one below the labels
 * and one to their right, so the text stays pinned to the top-left corner when the panel is
 * resized. The title and subtitle start with texts from the static table, and the setters replace
 * any label's text at any time.
 */
package scanclient.admintool.gui.database;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewDbSummaryPanel extends JPanel {
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JLabel lblMessage;
	private JLabel lblSummary;
	private JLabel subtitleLbl;
	private JLabel titleLbl;
	
	public NewDbSummaryPanel() {
		this.initComponents();
	}
	
	/**
	 * A null title hides the label instead of clearing it; a later non-null title shows it again.
	 */
	public void setTitle(String title) {
		if (title == null) {
			this.titleLbl.setVisible(false);
		} else {
			this.titleLbl.setText(title);
			this.titleLbl.setVisible(true);
		}
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitleLbl.setText(subtitle);
	}
	
	public void setSummary(String summary) {
		this.lblSummary.setText(summary);
	}
	
	public void setMessage(String message) {
		this.lblMessage.setText(message);
	}

	private void initComponents()
	{
		this.subtitleLbl = new JLabel();
		this.lblMessage = new JLabel();
		this.lblSummary = new JLabel();
		this.titleLbl = new JLabel();
		this.jPanel1 = new JPanel();
		this.jPanel2 = new JPanel();

		// Rows in column 0 are: 0 title, 1 subtitle, 2 summary, 3 message, 4 filler. The add calls
		// below come in a different order, but only the gridy values decide placement.
		setLayout(new GridBagLayout());

		this.subtitleLbl.setText(texts[0]);
		GridBagConstraints subtitleConstraints = new GridBagConstraints();
		subtitleConstraints.gridx = 0;
		subtitleConstraints.gridy = 1;
		subtitleConstraints.anchor = GridBagConstraints.NORTHWEST;
		subtitleConstraints.insets = new Insets(12, 24, 0, 0);

		add(this.subtitleLbl, subtitleConstraints);
		GridBagConstraints messageConstraints = new GridBagConstraints();
		messageConstraints.gridx = 0;
		messageConstraints.gridy = 3;
		messageConstraints.anchor = GridBagConstraints.NORTHWEST;
		messageConstraints.insets = new Insets(12, 24, 0, 0);

		add(this.lblMessage, messageConstraints);
		GridBagConstraints summaryConstraints = new GridBagConstraints();
		summaryConstraints.gridx = 0;
		summaryConstraints.gridy = 2;
		summaryConstraints.anchor = GridBagConstraints.NORTHWEST;
		// A left inset of 36, against 24 for the subtitle and message and 12 for the title,
		// indents the summary one step further than the other labels.
		summaryConstraints.insets = new Insets(12, 36, 0, 0);

		add(this.lblSummary, summaryConstraints);

		// BOLD is ORed into the current style, so an existing italic style is kept.
		this.titleLbl.setFont(this.titleLbl.getFont().deriveFont(
				this.titleLbl.getFont().getStyle() | Font.BOLD));

		this.titleLbl.setText(texts[1]);
		GridBagConstraints titleConstraints = new GridBagConstraints();
		titleConstraints.gridx = 0;
		titleConstraints.gridy = 0;
		titleConstraints.fill = GridBagConstraints.HORIZONTAL;
		titleConstraints.anchor = GridBagConstraints.NORTHWEST;
		titleConstraints.insets = new Insets(12, 12, 0, 0);

		add(this.titleLbl, titleConstraints);
		GridBagConstraints jPanel1Constraints = new GridBagConstraints();
		jPanel1Constraints.gridx = 0;
		jPanel1Constraints.gridy = 4;
		// With weighty 1, this empty row takes all the extra height and pushes the labels to the
		// top.
		jPanel1Constraints.fill = GridBagConstraints.VERTICAL;
		jPanel1Constraints.weighty = 1.0D;
		jPanel1Constraints.insets = new Insets(0, 0, 12, 0);

		add(this.jPanel1, jPanel1Constraints);
		GridBagConstraints jPanel2Constraints = new GridBagConstraints();
		jPanel2Constraints.gridx = 1;
		jPanel2Constraints.gridy = 0;
		// This empty column spans all five rows and has weightx 1, so it takes all the extra width
		// and leaves the labels at their preferred width on the left.
		jPanel2Constraints.gridheight = 5;
		jPanel2Constraints.fill = GridBagConstraints.HORIZONTAL;
		jPanel2Constraints.weightx = 1.0D;
		jPanel2Constraints.insets = new Insets(0, 0, 0, 12);

		add(this.jPanel2, jPanel2Constraints);
	}
	
	private static final String[] texts;
	// Decodes the obfuscated strings.
	static
	{
	  // Two slots hold the title and subtitle defaults. This loop reads a single string and stops
	  // once pos reaches its end.
	  String[] decoded = new String[2];
	  int decodedCount = 0;
	  String data = "";
	  int dataLength = data.length();
	  int chunkLength = 163;
	  int pos = -1;
	  while (true) {
	    pos++;
	    decoded[decodedCount++] = decrypt(unmask(data.substring(pos, pos + chunkLength)));
	    if ((pos += chunkLength) >= dataLength) {
	      break;
	    }
	    chunkLength = data.charAt(pos);
	  }
	  texts = decoded;
	}

	/**
	 * Only a one-character string gets this extra XOR.
	 */
	private static char[] unmask(String text) {
	  char[] chars = text.toCharArray();
	  if (chars.length < 2) {
	    chars[0] ^= 0x37;
	  }
	  return chars;
	}

	/**
	 * Each key is chosen by the character's index mod 7, so the keys repeat every seven
	 * characters; the result is interned.
	 */
	private static String decrypt(char[] chars) {
	  for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 7) {
	      case 0:
	        key = 52;
	        break;
	      case 1:
	        key = 247;
	        break;
	      case 2:
	        key = 207;
	        break;
	      case 3:
	        key = 58;
	        break;
	      case 4:
	        key = 245;
	        break;
	      case 5:
	        key = 194;
	        break;
	      default:
	        key = 55;
	        break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	  }
	  return new String(chars).intern();
	}
}
