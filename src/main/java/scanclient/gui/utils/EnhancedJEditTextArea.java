/*
 * Extends the syntax-highlighting text area so that it paints with its own painter, turns inserted
 * tabs into spaces, records edits for undo and redo, and scrolls with the mouse wheel. The
 * constructor swaps in the new painter and moves selected listeners onto it, then binds five
 * actions and adds wheel and resize handling. setDocument installs the tab filter and an undo
 * listener on each new document and drops the old undo history, while setText mutes that listener
 * so loaded text cannot be undone. The undo manager is created lazily, on the first recorded edit
 * or the first undo or redo request.
 */
package scanclient.gui.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.undo.UndoManager;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;
import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.TextAreaPainter;

/**
 * Enhanced version of JEditTextArea with changes:
 *  - tabs replaced with spaces
 *  - custom painter
 *  - add undo and redo
 */
public class EnhancedJEditTextArea extends JEditTextArea {

  public EnhancedJEditTextArea() {
    // Keep the painter built by the superclass so its listeners can still be read before it is
    // removed.
    TextAreaPainter p1 = painter;
    painter = new EnchancedJEditTextAreaPainter(
        this, TextAreaDefaults.getDefaults());

    /* Make it transferable to our own class */
    ComponentListener[] cas = p1.getComponentListeners();
    // Only listeners whose class name equals the matching entry in strings are copied; all others
    // stay on the discarded painter.
    for (int i = 0; i < p1.getComponentListeners().length; i++) {
      ComponentListener j = cas[i];
      if (j.getClass().getName().equals(strings[3])) {
        painter.addComponentListener(j);
      }
    }

    /* Make it transferable to our own class */
    MouseListener[] mas = p1.getMouseListeners();
    for (int i = 0; i < p1.getMouseListeners().length; i++) {
      MouseListener j = mas[i];
      if (j.getClass().getName().equals(strings[5])) {
        painter.addMouseListener(j);
      }
    }

    /* Make it transferable to our own class */
    MouseMotionListener[] mmas = p1.getMouseMotionListeners();
    for (int i = 0; i < p1.getMouseMotionListeners().length; i++) {
      MouseMotionListener j = mmas[i];
      if (j.getClass().getName().equals(strings[1])) {
        painter.addMouseMotionListener(j);
      }
    }

    /* Remove the original painter */
    remove(p1);

    /* Add our new painter in place */
    add(CENTER, painter);

    /* Add content configurations */
    configureEditComponent();
  }

  @Override
  public void setDocument(SyntaxDocument document) {
    // The superclass call comes first so that getDocument() below returns the new document, which
    // then receives the undo listener.
    super.setDocument(document);

    /* Release UndoManager */
    undoManager = null;

    /* Document filter to change tabs to spaces */
    document.setDocumentFilter(new TabsToSpacesFilter(2));

    /* Listen for undo and redo events */
    getDocument().addUndoableEditListener(new UndoableEditListener() {
      @Override
      public void undoableEditHappened(UndoableEditEvent e) {
        // This flag is set only while setText runs, so wholesale replacement of the text never
        // enters the undo history.
        if (muteUndoableEditListeners) {
          return;
        }
        getUndoManager().addEdit(e.getEdit());
      }
    });
  }

  @Override
  public void setText(String text) {
    /* Temporary disable UndoableEditListener */
    muteUndoableEditListeners = true;
    super.setText(text);
    muteUndoableEditListeners = false;
  }

  private boolean muteUndoableEditListeners = false;
  /**
   * Stays null until first needed and is reset to null by setDocument, so one history never spans
   * two documents.
   */
  private UndoManager undoManager;
  /**
   * Filled once by the static initializer; entries are read by index as listener class names,
   * action names and key binding strings.
   */
  private static final String[] strings;

  static {
    // Each segment of str starts with a length character. The segment's characters are XORed with
    // the current key combined with a value picked by position modulo seven, then interned and
    // appended to av.
    String[] av = new String[13];
    int ai = 0;
    String str = "";
    int strl = "".length();
    char c = (char) 4;
    int i = -1;
    int xorI = 43;
    int xori = -1;
    A:
    for (;;) {
      i++;
      String xorS = str.substring(i, i + c);
      char[] csi = xorS.toCharArray();
      int csl = csi.length;
      for (int csi2 = 0; csi2 < csl; csi2++) {
        char csc = csi[csi2];
        int d;
        if ((csi2 % 7) == 0) {
          d = 226;
        } else if ((csi2 % 7) == 1) {
          d = 71;
        } else if ((csi2 % 7) == 2) {
          d = 195;
        } else if ((csi2 % 7) == 3) {
          d = 228;
        } else if ((csi2 % 7) == 4) {
          d = 231;
        } else if ((csi2 % 7) == 5) {
          d = 127;
        } else {
          d = 97;
        }
        csi[csi2] = (char) (csc ^ (xorI ^ d));
      }
      String s2 = new String(csi).intern();
      av[ai++] = s2;
      i += c;
      // Read the next segment length. At the end of the first table, switch to the second table
      // with key 37; after the second table, publish av as strings.
      if (i < strl) {
        c = str.charAt(i);
      } else if (xori == 0) {
        strings = av;
        break A;
      } else {
        /* Second table, decoded with another key */
        str = "";
        strl = "".length();
        c = (char) 4;
        i = -1;
        xorI = 37;
        xori = 0;
      }
    }
  }

  /**
   * Binds five actions to key strings through the input handler and adds wheel and resize
   * listeners to the whole component. The undo and redo actions act only when the manager reports
   * an available edit.
   */
  private void configureEditComponent() {
    /* Undo */
    Action undoAction = new AbstractAction(strings[11]) {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (getUndoManager().canUndo()) {
          getUndoManager().undo();
        }
      }
    };

    /* Redo */
    Action redoAction = new AbstractAction(strings[12]) {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (getUndoManager().canRedo()) {
          getUndoManager().redo();
        }
      }
    };

    /* Copy */
    Action copyAction = new AbstractAction(strings[0]) {
      @Override
      public void actionPerformed(ActionEvent e) {
        copy();
      }
    };

    /* Cut */
    Action cutAction = new AbstractAction(strings[9]) {
      @Override
      public void actionPerformed(ActionEvent e) {
        cut();
      }
    };

    /* Paste */
    Action pasteAction = new AbstractAction(strings[6]) {
      @Override
      public void actionPerformed(ActionEvent e) {
        paste();
      }
    };

    /* Add keybindings for handlers */
    getInputHandler().addKeyBinding(strings[8], undoAction);
    getInputHandler().addKeyBinding(strings[2], redoAction);
    getInputHandler().addKeyBinding(strings[10], copyAction);
    getInputHandler().addKeyBinding(strings[4], cutAction);
    getInputHandler().addKeyBinding(strings[7], pasteAction);

    /* Mouse wheel handling (scroll) */
    addMouseWheelListener(new MouseWheelListener() {
      @Override
      public void mouseWheelMoved(MouseWheelEvent e) {
        // Any scroll type other than unit or block is ignored.
        if (e.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL
            && e.getScrollType() != MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
          return;
        }

        // When every line already fits there is nothing to scroll, and the upper clamp below would
        // otherwise go negative.
        if (getLineCount() < getVisibleLines()) {
          return;
        }

        int firstLine = getFirstLine();
        int amount = (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL)
            ? e.getScrollAmount() : getVisibleLines();
        firstLine = firstLine + e.getWheelRotation() * amount;
        if (firstLine < 0) {
          firstLine = 0;
        }
        // This keeps the last page full: with 50 lines and 20 visible, the first line never
        // exceeds 30.
        if (firstLine > getLineCount() - getVisibleLines()) {
          firstLine = getLineCount() - getVisibleLines();
        }
        setFirstLine(firstLine);
      }
    });

    /* Redraw visible lines */
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // A resize changes how many lines fit, so recompute that count and keep the caret in view.
        recalculateVisibleLines();
        scrollToCaret();
      }
    });
  }

  /**
   * Lazy creation means the first edit after setDocument starts a fresh history.
   */
  private UndoManager getUndoManager() {
    if (undoManager == null) {
      undoManager = new UndoManager();
    }
    return undoManager;
  }

  /**
   * DocumentFilter to change tabs to spaces.
   */
  public static class TabsToSpacesFilter extends DocumentFilter {

    /**
     * Create new instance of class.
     *
     * @param spacesPerTab number of spaces that tab equals.
     */
    public TabsToSpacesFilter(int spacesPerTab) {
      if (spacesPerTab <= 0) {
        spacesPerTab = 2; //force to 2, if non-positive value provided.
      }
      spaces = String.format("" + spacesPerTab + "", " ");

    }

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {

      // Tabs are expanded before the text reaches the document, so inserts and replaces store no
      // tab characters.
      super.insertString(fb, offset, replaceTabs(fb, offset, string), attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
      super.replace(fb, offset, length, replaceTabs(fb, offset, text), attrs);
    }

    private String replaceTabs(FilterBypass fb, int offset, String text) {
      // Starting from the column of the insertion point makes a tab pad to the next multiple of
      // the spaces length. For example, with a two-character spaces and col 3, 3 % 2 = 1 and
      // substring(1) appends one space.
      int col = columnOf(fb, offset);
      StringBuilder sb = new StringBuilder();
      int n = text.length();
      for (int i = 0; i < n; ++i) {
        char chr = text.charAt(i);
        if (chr == '\t') {
          sb.append(spaces.substring(col % spaces.length()));
        } else {
          sb.append(chr);
        }
        ++col;
      }
      return sb.toString();
    }

    private int columnOf(FilterBypass fb, int offset) {
      try {
        // Reads the whole document to find where the current line starts.
        String text = fb.getDocument().getText(0, fb.getDocument().getLength());
        if (offset == 0) {
          return 0;
        }

        // Search back from the character before offset for the previous newline; the column is the
        // distance past it. For example, offset 10 with a newline at 6 gives 3. With no newline
        // the text is on the first line, so the column equals offset.
        int pos = text.lastIndexOf("\n", offset - 1);
        if (pos < 0) {
          return offset;
        }

        return offset - pos - 1;
      } catch (Exception ex) {
        return offset;
      }
    }

    /**
     * Padding string whose length is the tab width used by replaceTabs.
     */
    private String spaces;
  }
}
