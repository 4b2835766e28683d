/*
 * Renders one review comment as a compact card: a status icon line, a row with user and date
 * captions and values, and a word-wrapped text area, all held in an inner host panel inside this
 * panel. The constructor builds every component once through createUI, which has to run before
 * setComment, applyTheme or setTransparent because all of them write to the fields it fills.
 * setComment copies one NodeReviewComment into those components each time it is called, choosing
 * the icon, the shown name, the text and its font, and whether the date appears. applyTheme and
 * setTransparent only change the colours and opacity of the components already built.
 */
package scanclient.gui.review;

import com.miriria.tc.model.object.NodeReviewStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import scanclient.gui.CircularIndicator;
import scanclient.gui.viewer.BaseSVGIcon;
import scanclient.gui.viewer.Checkmark;
import scanclient.gui.viewer.Rejected;
import scanclient.model.NodeReviewComment;
import scanclient.model.auth.User;
import scanclient.util.ColorUtils;

import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.PaddedIcon;

public class SimplifiedNodeReviewCommentView
		extends PanelEx
{
	private JTextArea content;
	private JLabel userCaption;
	private JLabel userName;
	private JLabel subjectStatus;
	private JLabel dateCaption;
	private JLabel date;
	private JPanel host;
	/**
	 * Both fonts are derived from the user caption's default font in createUI; setComment switches
	 * the text area between them depending on whether it shows the comment body or its subject.
	 */
	private java.awt.Font subjectFont;
	private java.awt.Font commentFont;
	
	/**
	 * Seven entries mixed with the per-call key in decodeSegments; character i of a segment uses
	 * entry i % 7.
	 */
	private static final int[] MASK = {125, 59, 58, 34, 111, 63, 9};
	/**
	 * Filled by the static initialiser; its entries supply the translation section name, the
	 * caption texts, the component names and the BorderLayout positions used in createUI.
	 */
	private static final String[] strings = new String[9];
	
	// Decodes the packed string table
	static {
		// The second call starts writing at the index the first one returned, so both tables fill
		// one array in sequence and its size must cover every segment of both.
		int index = decodeSegments("", 21, 7, strings, 0);
		decodeSegments("", 6, 8, strings, index);
	}
	
	// Each segment is XOR-encoded; the character following a segment holds the length of the next one
	private static int decodeSegments(String data, int length, int key, String[] out, int index) {
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// XOR with key ^ MASK[i % 7] is its own inverse, so the same key and position give
				// back the stored character.
				chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
			}
			out[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return index;
			}
			// The length of the next segment is the raw char code at this position, not a digit,
			// and that char is skipped before the next segment is read.
			length = data.charAt(pos++);
		}
	}
	
	public SimplifiedNodeReviewCommentView() {
		// Kept non-opaque so only the inner host panel paints a background, which applyTheme sets
		// and setTransparent can switch off.
		setOpaque(false);
		createUI();
	}
	
	@Override
	protected String getTransSectionName() {
		return strings[0];
	}
	
	private void createUI() {
		{
			userCaption = new JLabel(strings[6]);
			userCaption.setName(strings[2]);
			java.awt.Font f = userCaption.getFont();
			// Worked sizes: with a 12-point default font the subject font is 14 plain, captions
			// and values are 10 point, and the comment font stays at 12.
			subjectFont = f.deriveFont(java.awt.Font.PLAIN, f.getSize() + 2);
			commentFont = f;
			userCaption.setFont(f.deriveFont(java.awt.Font.BOLD, f.getSize() - 2));
			dateCaption = new JLabel(strings[8]);
			dateCaption.setName(strings[4]);
			dateCaption.setFont(f.deriveFont(java.awt.Font.BOLD, f.getSize() - 2));
			userName = new JLabel();
			userName.setFont(f.deriveFont(java.awt.Font.PLAIN, f.getSize() - 2));
			date = new JLabel();
			date.setFont(f.deriveFont(java.awt.Font.PLAIN, f.getSize() - 2));
		}
		
		{
			host = new JPanel();
			host.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			// The 2-pixel vertical gap separates the status label, the user info row and the text
			// area.
			host.setLayout(new java.awt.BorderLayout(0, 2));
			
			{
				subjectStatus = new JLabel();
				subjectStatus.setOpaque(false);
				host.add(subjectStatus, strings[5]);
			}
			
			host.add(getUserInfoPanel(), strings[1]);
			
			content = new JTextArea();
			// Non-opaque so the text area shows the host background; word wrapping keeps long
			// comments within the card width.
			content.setOpaque(false);
			content.setLineWrap(true);
			content.setWrapStyleWord(true);
			host.add(content, strings[3]);
		}
		
		{
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 1));
			add(host, strings[7]);
		}
	}
	
	/**
	 * Places caption, user name, a 4-pixel strut, date caption and date in columns 0 to 4 of one
	 * GridBag row; only the date column has weightx 1.0, so it takes all spare width and the other
	 * columns stay packed to the left.
	 */
	private JPanel getUserInfoPanel() {
		JPanel jPanel = new JPanel(new java.awt.GridBagLayout());
		
		jPanel.setOpaque(false);
		java.awt.GridBagConstraints gridBagConstraints;
		
		/// user label
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		jPanel.add(userCaption, gridBagConstraints);
		
		/// user
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		jPanel.add(userName, gridBagConstraints);
		
		{
			/// spacer
			gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridheight = 1;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 0.0;
			gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
			jPanel.add(javax.swing.Box.createHorizontalStrut(4), gridBagConstraints);
		}
		
		/// date label
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		jPanel.add(dateCaption, gridBagConstraints);
		
		/// date
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		jPanel.add(date, gridBagConstraints);
		
		return jPanel;
	}
	
	/**
	 * Refreshes every component from the comment, which must not be null since getStatus is called
	 * on it first. Statuses other than ACCEPTED and REJECTED leave no icon, and that also clears
	 * an icon left by an earlier comment.
	 */
	public void setComment(NodeReviewComment comment) {
		BaseSVGIcon icon = null;
		if (comment.getStatus() == NodeReviewStatus.ACCEPTED) {
			icon = new Checkmark(16, 16);
		} else if (comment.getStatus() == NodeReviewStatus.REJECTED) {
			icon = new Rejected(16, 16);
		}
		
		if (icon != null) {
			CircularIndicator circularIndicator = new CircularIndicator(icon, Color.red, 1, false);
			circularIndicator.paddingColor = Color.WHITE;
			circularIndicator.paintPadding = true;
			// The 5-pixel right inset separates the 16x16 indicator from the label text.
			PaddedIcon paddedIcon = new PaddedIcon(circularIndicator, new Insets(2, 2, 2, 5));
			subjectStatus.setIcon(paddedIcon);
		} else {
			subjectStatus.setIcon(null);
		}
		
		User user = comment.getUser();
		String userInfo = comment.getUserInfo();
		// The name falls back from the linked user to the free-text user info, then to an empty
		// string when both are missing.
		userName.setText(user != null ?
				user.getUserName() :
				userInfo == null || userInfo.isEmpty() ?
						"" :
						userInfo
				);
		
		// The body wins over the subject, and the subject is shown in the larger subjectFont; when
		// both are null the text is cleared but the font set for the previous comment stays.
		if (comment.getContent() != null) {
			content.setFont(commentFont);
			content.setText(comment.getContent());
		} else if (comment.getSubject() != null) {
			content.setFont(subjectFont);
			content.setText(comment.getSubject());
		} else {
			content.setText("");
		}
		
		if (comment.getLastEdit() != null) {
			dateCaption.setVisible(true);
			date.setVisible(true);
			// Medium date and time styles in the default locale, created anew on each call.
			DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
			String s = format.format(comment.getLastEdit());
			date.setText(s);
			
		} else {
			// Without a last-edit time the caption is hidden and the value emptied.
			dateCaption.setVisible(false);
			date.setText("");
		}
		
	}
	
	private void setForegroundColor(Color color) {
		content.setForeground(color);
		userCaption.setForeground(color);
		userName.setForeground(color);
		dateCaption.setForeground(color);
		date.setForeground(color);
	}
	
	private void setBackgroundColor(Color color) {
		host.setBackground(color);
	}
	
	public void setTransparent() {
		host.setOpaque(false);
	}
	
	/**
	 * Every text component gets the theme's dark foreground, and the host gets the base colour
	 * passed through ColorUtils.setLuma with 238; after setTransparent the host is non-opaque, so
	 * that background is not painted.
	 */
	public void applyTheme(GuiTheme theme) {
		final Color fg = theme.getDefaultDarkForeground();
		final Color bg = ColorUtils.setLuma(theme.getBaseColor(), 238);
		setForegroundColor(fg);
		setBackgroundColor(bg);
	}
}
