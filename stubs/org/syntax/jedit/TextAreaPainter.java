// Stand-in for org.syntax.jedit.TextAreaPainter of the jEdit syntax package (no registry serves it): a Swing text
// area that shows the document of its JEditTextArea, coloured by token kind, with the caret line highlighted.
package org.syntax.jedit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;

import org.syntax.jedit.tokenmarker.Token;

/** Paints (and edits) the text of a JEditTextArea. */
public class TextAreaPainter extends JTextArea {
	protected final JEditTextArea textArea;
	protected SyntaxStyle[] styles;
	protected Color lineHighlightColor;
	protected boolean lineHighlight;
	private final DocumentListener repainter = new DocumentListener() {
		@Override
		public void insertUpdate(DocumentEvent e) {
			repaint();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			repaint();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			repaint();
		}
	};

	public TextAreaPainter(JEditTextArea textArea, TextAreaDefaults defaults) {
		// jEdit's painter is a JComponent that only draws, with keys handled by the input handler
		// of JEditTextArea; this one is a JTextArea on the same document that edits, selects and
		// moves the caret itself.
		super(textArea.getDocument(), null, defaults.rows, defaults.cols);
		this.textArea = textArea;
		this.styles = defaults.styles;
		this.lineHighlightColor = defaults.lineHighlightColor;
		this.lineHighlight = defaults.lineHighlight;
		setOpaque(false);
		setFont(defaults.font);
		setCaretColor(defaults.caretColor);
		setSelectionColor(defaults.selectionColor);
		setEditable(defaults.editable);
		setTabSize(4);
		getDocument().addDocumentListener(repainter);
		addCaretListener(e -> {
			repaint();
			textArea.fireCaretUpdate(this, e);
		});
	}

	@Override
	public void setDocument(Document doc) {
		Document old = getDocument();
		if (old != null) {
			old.removeDocumentListener(repainter);
		}
		super.setDocument(doc);
		if (doc != null) {
			doc.addDocumentListener(repainter);
		}
	}

	@Override
	public void updateUI() {
		setUI(new SyntaxTextAreaUI());
	}

	public JEditTextArea getTextArea() {
		return textArea;
	}

	public SyntaxStyle[] getStyles() {
		return styles;
	}

	public void setStyles(SyntaxStyle[] styles) {
		this.styles = styles;
		repaint();
	}

	public Color getLineHighlightColor() {
		return lineHighlightColor;
	}

	public void setLineHighlightColor(Color color) {
		this.lineHighlightColor = color;
		repaint();
	}

	public boolean isLineHighlightEnabled() {
		return lineHighlight;
	}

	public void setLineHighlightEnabled(boolean enabled) {
		this.lineHighlight = enabled;
		repaint();
	}

	/** @return the height of a line of text */
	public int getLineHeight() {
		return getRowHeight();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		g.setColor(getBackground());
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		if (lineHighlight && lineHighlightColor != null && getSelectionStart() == getSelectionEnd()) {
			try {
				Rectangle2D r = modelToView2D(getCaretPosition());
				if (r != null) {
					g.setColor(lineHighlightColor);
					g.fillRect(0, (int) r.getY(), getWidth(), getLineHeight());
				}
			} catch (BadLocationException e) {
				// no caret line to show
			}
		}
		super.paintComponent(g);
	}

	private class SyntaxTextAreaUI extends BasicTextAreaUI {
		@Override
		public View create(Element elem) {
			return new SyntaxView(elem);
		}
	}

	/** Draws each line token by token, in the colour of the token's style. */
	private class SyntaxView extends PlainView {
		SyntaxView(Element elem) {
			super(elem);
		}

		@Override
		protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
			Document doc = getDocument();
			if (!(doc instanceof SyntaxDocument) || ((SyntaxDocument) doc).getTokenMarker() == null) {
				return super.drawUnselectedText(g, x, y, p0, p1);
			}
			Element root = doc.getDefaultRootElement();
			int lineIndex = root.getElementIndex(p0);
			int lineStart = root.getElement(lineIndex).getStartOffset();
			Segment line = new Segment();
			Token token = ((SyntaxDocument) doc).markLine(lineIndex, line);
			Font font = TextAreaPainter.this.getFont();
			Color fg = TextAreaPainter.this.isEnabled() ? TextAreaPainter.this.getForeground() : getDisabledTextColor();
			int offset = lineStart;
			while (token != null && token.id != Token.END && offset < p1) {
				int start = Math.max(offset, p0);
				int end = Math.min(offset + token.length, p1);
				if (start < end) {
					SyntaxStyle style = styles != null && token.id < styles.length ? styles[token.id] : null;
					g.setColor(style == null || style.getColor() == null ? fg : style.getColor());
					g.setFont(style == null ? font : style.getStyledFont(font));
					Segment s = new Segment(line.array, line.offset + start - lineStart, end - start);
					x = Utilities.drawTabbedText(s, x, y, g, this, start);
				}
				offset += token.length;
				token = token.next;
			}
			g.setFont(font);
			if (offset < p1) {
				g.setColor(fg);
				x = super.drawUnselectedText(g, x, y, Math.max(offset, p0), p1);
			}
			return x;
		}
	}
}
