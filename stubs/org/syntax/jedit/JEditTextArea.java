// Stand-in for org.syntax.jedit.JEditTextArea of the jEdit syntax package (no registry serves it): a scrolled
// syntax-coloured text editor whose text is edited and painted by its TextAreaPainter.
package org.syntax.jedit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import org.syntax.jedit.tokenmarker.TokenMarker;

/** A syntax-coloured text editor. */
public class JEditTextArea extends JComponent {
	/** Constraint adding the painter, the part showing the text, to the area. */
	public static final String CENTER = "center";

	/**
	 * The painter here holds and edits the text, caret, selection and clipboard, whereas jEdit's
	 * painter only paints and JEditTextArea keeps these itself.
	 */
	protected TextAreaPainter painter;
	protected InputHandler inputHandler;
	protected SyntaxDocument document;
	private final JScrollPane scrollPane;

	public JEditTextArea() {
		this(TextAreaDefaults.getDefaults());
	}

	public JEditTextArea(TextAreaDefaults defaults) {
		setLayout(new BorderLayout());
		document = new SyntaxDocument();
		inputHandler = new InputHandler(this);
		scrollPane = new JScrollPane();
		super.addImpl(scrollPane, BorderLayout.CENTER, -1);
		painter = new TextAreaPainter(this, defaults);
		add(CENTER, painter);
		setDocument(document);
	}

	/** A component added with CENTER becomes the scrolled painter; others are added as usual. */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		if (CENTER.equals(constraints) && scrollPane != null) {
			scrollPane.setViewportView(comp);
			if (comp instanceof JComponent) {
				inputHandler.install((JComponent) comp);
			}
		} else {
			super.addImpl(comp, constraints, index);
		}
	}

	@Override
	public void remove(Component comp) {
		if (scrollPane != null && scrollPane.getViewport().getView() == comp) {
			scrollPane.setViewportView(null);
		} else {
			super.remove(comp);
		}
	}

	public TextAreaPainter getPainter() {
		return painter;
	}

	public InputHandler getInputHandler() {
		return inputHandler;
	}

	public SyntaxDocument getDocument() {
		return document;
	}

	public void setDocument(SyntaxDocument document) {
		// Carries the old document's token marker over when the new one has none, which jEdit's
		// setDocument does not do.
		TokenMarker marker = this.document != null ? this.document.getTokenMarker() : null;
		this.document = document;
		if (document.getTokenMarker() == null && marker != null) {
			document.setTokenMarker(marker);
		}
		painter.setDocument(document);
	}

	public TokenMarker getTokenMarker() {
		return document.getTokenMarker();
	}

	public void setTokenMarker(TokenMarker tokenMarker) {
		document.setTokenMarker(tokenMarker);
		painter.repaint();
	}

	public String getText() {
		return painter.getText();
	}

	public void setText(String text) {
		painter.setText(text);
	}

	public String getSelectedText() {
		return painter.getSelectedText();
	}

	public void select(int start, int end) {
		painter.select(start, end);
	}

	public void selectAll() {
		painter.selectAll();
	}

	public boolean isEditable() {
		return painter.isEditable();
	}

	public void setEditable(boolean editable) {
		painter.setEditable(editable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		painter.setEnabled(enabled);
	}

	public int getCaretPosition() {
		return painter.getCaretPosition();
	}

	public void setCaretPosition(int position) {
		painter.setCaretPosition(position);
	}

	/** @return the line the caret is on */
	public int getCaretLine() {
		return getLineOfOffset(getCaretPosition());
	}

	public int getLineOfOffset(int offset) {
		return document.getDefaultRootElement().getElementIndex(offset);
	}

	public int getLineStartOffset(int line) {
		Element e = document.getDefaultRootElement().getElement(line);
		return e == null ? -1 : e.getStartOffset();
	}

	public int getLineEndOffset(int line) {
		Element e = document.getDefaultRootElement().getElement(line);
		return e == null ? -1 : e.getEndOffset();
	}

	public int getLineCount() {
		return document.getDefaultRootElement().getElementCount();
	}

	/** @return the number of lines the view shows at once */
	public int getVisibleLines() {
		return Math.max(1, scrollPane.getViewport().getExtentSize().height / Math.max(1, painter.getLineHeight()));
	}

	/** @return the first line shown */
	public int getFirstLine() {
		return scrollPane.getViewport().getViewPosition().y / Math.max(1, painter.getLineHeight());
	}

	/** Scrolls so that the given line is the first shown. */
	public void setFirstLine(int firstLine) {
		int max = Math.max(0, painter.getHeight() - scrollPane.getViewport().getExtentSize().height);
		int y = Math.max(0, Math.min(max, firstLine * painter.getLineHeight()));
		Point p = scrollPane.getViewport().getViewPosition();
		scrollPane.getViewport().setViewPosition(new Point(p.x, y));
	}

	/** Takes the new size of the view into account. */
	public void recalculateVisibleLines() {
		// Only revalidates the scroll pane, whereas jEdit recomputes the visible-line count from
		// the painter height and updates its scroll bars.
		scrollPane.revalidate();
	}

	/** Scrolls so that the caret shows. */
	public void scrollToCaret() {
		try {
			// Brings only the caret rectangle into view, without the margin of electric-scroll
			// lines that jEdit keeps around the caret.
			Rectangle2D r = painter.modelToView2D(getCaretPosition());
			if (r != null) {
				painter.scrollRectToVisible(r.getBounds());
			}
		} catch (BadLocationException e) {
			painter.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		}
	}

	public void copy() {
		painter.copy();
	}

	public void cut() {
		painter.cut();
	}

	public void paste() {
		painter.paste();
	}

	public void addCaretListener(CaretListener l) {
		listenerList.add(CaretListener.class, l);
	}

	public void removeCaretListener(CaretListener l) {
		listenerList.remove(CaretListener.class, l);
	}

	/** Passes a caret change of the current painter on to the caret listeners of the area. */
	void fireCaretUpdate(TextAreaPainter source, CaretEvent e) {
		if (source != painter) {
			return;
		}
		for (CaretListener l : listenerList.getListeners(CaretListener.class)) {
			l.caretUpdate(e);
		}
	}

	@Override
	public boolean requestFocusInWindow() {
		return painter.requestFocusInWindow();
	}

	@Override
	public void requestFocus() {
		painter.requestFocus();
	}
}
