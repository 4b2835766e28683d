package scanclient.admintool.gui.database;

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

		setLayout(new GridBagLayout());

		this.subtitleLbl.setText(texts[0]);
		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 1;
		localGridBagConstraints.anchor = 18;
		localGridBagConstraints.insets = new Insets(12, 24, 0, 0);

		add(this.subtitleLbl, localGridBagConstraints);
		GridBagConstraints localGridBagConstraints1 = new GridBagConstraints();
		localGridBagConstraints1.gridx = 0;
		localGridBagConstraints1.gridy = 3;
		localGridBagConstraints1.anchor = 18;
		localGridBagConstraints1.insets = new Insets(12, 24, 0, 0);

		add(this.lblMessage, localGridBagConstraints1);
		GridBagConstraints localGridBagConstraints2 = new GridBagConstraints();
		localGridBagConstraints2.gridx = 0;
		localGridBagConstraints2.gridy = 2;
		localGridBagConstraints2.anchor = 18;
		localGridBagConstraints2.insets = new Insets(12, 36, 0, 0);

		add(this.lblSummary, localGridBagConstraints2);

		this.titleLbl.setFont(this.titleLbl.getFont().deriveFont(
				this.titleLbl.getFont().getStyle() | 0x1));

		this.titleLbl.setText(texts[1]);
		GridBagConstraints localGridBagConstraints3 = new GridBagConstraints();
		localGridBagConstraints3.gridx = 0;
		localGridBagConstraints3.gridy = 0;
		localGridBagConstraints3.fill = 2;
		localGridBagConstraints3.anchor = 18;
		localGridBagConstraints3.insets = new Insets(12, 12, 0, 0);

		add(this.titleLbl, localGridBagConstraints3);
		GridBagConstraints localGridBagConstraints4 = new GridBagConstraints();
		localGridBagConstraints4.gridx = 0;
		localGridBagConstraints4.gridy = 4;
		localGridBagConstraints4.fill = 3;
		localGridBagConstraints4.weighty = 1.0D;
		localGridBagConstraints4.insets = new Insets(0, 0, 12, 0);

		add(this.jPanel1, localGridBagConstraints4);
		GridBagConstraints localGridBagConstraints5 = new GridBagConstraints();
		localGridBagConstraints5.gridx = 1;
		localGridBagConstraints5.gridy = 0;
		localGridBagConstraints5.gridheight = 5;
		localGridBagConstraints5.fill = 2;
		localGridBagConstraints5.weightx = 1.0D;
		localGridBagConstraints5.insets = new Insets(0, 0, 0, 12);

		add(this.jPanel2, localGridBagConstraints5);
	}
	
	private static final String[] texts;
	// Decodes the obfuscated strings.
	static
	{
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

	private static char[] unmask(String text) {
	  char[] chars = text.toCharArray();
	  if (chars.length < 2) {
	    chars[0] ^= 0x37;
	  }
	  return chars;
	}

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
