package scanclient.gui.annotations;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.PlainDocument;

/**
 * This class is a combox for choosing the font size. its design allows a user to
 * either select a value with the mouse, or enter a font size and an auto-complete
 * feature will step in, and select the appropriate font size. its a very simple and efficient
 * way to choose the correct size.
 */

@SuppressWarnings("serial")
public class FontSizeChooserCombobox extends JComboBox implements ItemListener, PopupMenuListener, ActionListener {
		
	private List<Integer> fontSizes;	
			
	public FontSizeChooserCombobox() {
		super();

		Integer[] allFontSizes = new Integer[]{8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};
		Arrays.sort(allFontSizes);
		fontSizes = Arrays.asList(allFontSizes);
		updateList(initialSelection);
		
		setEditable(true);
		setEditor(new FontSizeChooserComboBoxEditor());
		setRenderer(new FontSizeChooserComboBoxRenderer());
		addItemListener(this);
		addActionListener(this);
		addPopupMenuListener(this);
	}
	
	/** 
	 * This class represents the editor for the combo box
	 */
	
	class FontSizeChooserComboBoxEditor extends BasicComboBoxEditor {

		/** 
		 * This class represents the auto completion document for the editor portion of the combo box.
		 */		
		
		class AutoCompletionDocument extends PlainDocument {
			private JTextField textField;
			public AutoCompletionDocument() {
				super();
				this.textField = editor;	
			}

			
			public void replace(int offset, int length, String text, AttributeSet a) throws BadLocationException {
				super.remove(offset, length);
				insertString(offset, text, a);
			}

			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if ((str==null) || ("".equals(str))) {
					return;
				}
				
				String existingText = getText(0, offs);
				String matchedText = getMatch(existingText + str);
				
				int cuanck = (offs + str.length()) - 1;
				
				if (matchedText == null) {
					matchedText = getMatch(existingText);
					cuanck--;
				}
				
				if (matchedText != null) {
					setSelectedItem(matchedText);
				}
				
				super.remove(0, getLength());
				super.insertString(0, matchedText, a);
				textField.setSelectionStart(cuanck + 1);
				textField.setSelectionEnd(getLength());
			}
			
			public void remove(int offset, int length) throws BadLocationException {
				int cuanck = textField.getSelectionStart();
				if (cuanck > 0) {
					cuanck--;
				}
				String matchedText = getMatch(getText(0, cuanck));
				
				super.remove(0, getLength());
				super.insertString(0, matchedText, null);   
				if (matchedText != null) {
					setSelectedItem(matchedText); 
				}
				
				try {
					textField.setSelectionStart(cuanck);
					textField.setSelectionEnd(getLength());
				} catch (Exception e) { }
			}
		}

		/** 
		 * Creates a new instance of font size chooser combo box editor.
		 */

		private FontSizeChooserComboBoxEditor() {
			super();
			
			editor.setDocument(new AutoCompletionDocument());
			if (fontSizes.size() > 0) editor.setText(fontSizes.get(0).toString());
		}
		
		
		private String getMatch(String enteredText) {
			for (Integer font : fontSizes) {
				String cString = font.toString();
				if (cString.toLowerCase().startsWith(enteredText.toLowerCase())) {
					return cString;
				}
			}
			return null;
		}
		
		public void replaceSelection(String string) {
			AutoCompletionDocument doc = (AutoCompletionDocument) editor.getDocument();
			try {
				Caret caret = editor.getCaret();
				int p0 = Math.min(caret.getDot(), caret.getMark());
				doc.replace(p0, Math.max(caret.getDot(), caret.getMark()) - p0, string, null);
			} catch (BadLocationException e) { }
		}
	}
	
		/**
		 * this class basically just paints the fonts
		 */
	
	class FontSizeChooserComboBoxRenderer implements ListCellRenderer {
		private JLabel renderer;
		
		/**
		 * Creates a new instance of font size chooser combo box renderer.
		 */
		
		public FontSizeChooserComboBoxRenderer() {
			super();
			renderer = new JLabel();
			renderer.setOpaque(true);
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if ((index >= 0) && (popupList == null)) {		
				popupList = list;
				popupList.removeMouseMotionListener(mouseHandler);
				popupList.addMouseMotionListener(mouseHandler);
			}

			Integer font = (Integer)value;
			renderer.setText(font.toString());
			renderer.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			renderer.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			return renderer;
		}
		
	}

	
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			Integer newSelection = (Integer)getSelectedItem();
			if (newSelection == null) return;
			fireSelectedSizeChanged(newSelection);
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		Integer newSelection = (Integer)getSelectedItem();
		if (newSelection == null) return;
		fireSelectedSizeChanged(newSelection);
	}
	
	private MouseMotionListener mouseHandler = new MouseMotionListener() {
		public void mouseMoved(MouseEvent evt) {
			if (popupList == null) return;
			int index = popupList.locationToIndex(evt.getPoint());
			if (index == -1) return;
			Integer hoverSize = (Integer)popupList.getModel().getElementAt(index);
			fireHoverSizeChanged(hoverSize);
		}		
		public void mouseDragged(MouseEvent event) {}
	};
	
	
	/**
	 * Update list.
	 *
	 * @param selectName the select name
	 */
	
	private void updateList(String selectName) {
		removeAllItems();
		
		for (Integer f: fontSizes) {
			addItem(f);
		}
		
		if (selectName != null) setSelectedItem(selectName);	
	}
	
	/**
	 * Sets the selected choice from its text; text that is not a number is ignored.
	 *
	 * @param string 
	 */
	
	public void setSelectedItem(String string) {
		try {
			int fontSize = Integer.parseInt(string);
			setSelectedItem(fontSize);
		} catch (NumberFormatException e) {	 }		
	}
	
	private static final String initialSelection = "";
	private ArrayList<FontSizeSelectionListener> listeners;
	private JList popupList;


	/**
	 * Adds the font size selection listener.
	 *
	 * @param listener (FontSizeSelectionListener)
	 */
	
	public void addFontSizeSelectionListener(FontSizeSelectionListener listener) {
		if (listeners == null) listeners = new ArrayList<FontSizeSelectionListener>();
		listeners.add(listener);
	}
	
	/**
	 * Removes the font size selection listener.
	 *
	 * @param listener (FontSizeSelectionListener)
	 * @return true, if successful
	 */
	
	public boolean removeFontSizeSelectionListener(FontSizeSelectionListener listener) {
		if (listeners == null) return false;
		return listeners.remove(listener);
	}
	
	private void fireHoverSizeChanged(Integer fontSize) {
		if (listeners != null) {
			for (FontSizeSelectionListener l: listeners) {
				l.hoverFontSizeChanged(fontSize);
			}
		}
	}
	
	private void fireSelectedSizeChanged(Integer fontSize) {
		if (listeners != null) {
			for (FontSizeSelectionListener l: listeners) {
				l.selectedFontSizeChanged(fontSize);
			}
		}
	}
	
	private void fireSizeSelectionCancelled() {
		if (listeners != null) {
			for (FontSizeSelectionListener l: listeners) {
				l.fontSizeSelectionCancelled();
			}
		}
	}
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		popupList = null;
	}
	
	/**
	 * Pop up menu will become invisible.
	 *
	 * @param e the e
	 */
	
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
	
	/**
	 * Pop up menu canceled.
	 *
	 * @param e the e
	 */
	
	public void popupMenuCanceled(PopupMenuEvent e) {
		fireSizeSelectionCancelled();
	}
}
