package scanclient.gui.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.function.BiConsumer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

public class TextPaneEx extends JPanel {
   private JTextPane textPane;

   public TextPaneEx() {
      createUI();
   }

   /**
    * Set in setText when the document property read there holds
    * more than one character. While set, selection offsets reported
    * to the handler count every newline before them one extra time.
    */
   private boolean    doubleCharNewLines = false;

   public void setText(String text) {

      textPane.setText(text);

      String doubleChar =
         (String)textPane.getDocument().getProperty(encodedStrings[0]);

      if ((doubleChar != null) && (doubleChar.length() > 1)) {
         doubleCharNewLines = true;
         textPane.setText(text.replaceAll(encodedStrings[1], "\n"));
      } else {
         doubleCharNewLines = false;
      }
   }

   // Text Pane "selection" is not visible unless the pane has
   // focus.  These fields store the selection ranges before the
   // focus goes away.  They are kept up to date by the caret listener.
   private int selectionStart = -1;
   private int selectionEnd   = -1;
   private Object currentHighlight;

   public BiConsumer<Integer, Integer>    selectionChangeHandler;

   private static final String[] encodedStrings;

   // Decodes the string table
   static {
      int index = 0;
      String[] resultArray = new String[3];

      String string = "";
      int length = string.length();
      char token = '\r';
      int key = 98;

      for (int encIndex = -1; true; ) {
         encIndex++;

         // Extract a portion of text
         char[] encoding =
            string.substring(encIndex, encIndex + token).toCharArray();
         int size = encoding.length;

         for (int i = 0; size > i; ++i) {
            int mult = i % 7;
            int xor = 45;

            if (mult == 0) xor = 96;
            if (mult == 1) xor = 43;
            if (mult == 2) xor = 22;
            if (mult == 3) xor = 4;
            if (mult == 4) xor = 81;
            if (mult == 5) xor = 73;

            // XOR  target to get original value
            encoding[i] = (char)(encoding[i] ^ (key ^ xor));
         }

         // Grab the extracted substring
         String extract = new String(encoding);

         // Save the extracted value
         resultArray[index++] = extract.intern();

         // Move to the next position to decode
         encIndex += token;

         // Done with the string if increased beyond the size
         if (encIndex >= length) break;

         token = string.charAt(encIndex);
      }

      encodedStrings = resultArray;
   }

   /**
    * Listen for caret changes, storing off the highlighted
    * sections, so as we lose focus we can highlight the
    * last selection used.
    * @param event The caret event.
    */
   private void caretUpdate(CaretEvent event) {
      int start;
      int end;

      if (event.getDot() == event.getMark()) {
         start = -1;
         end = -1;
      }
      else {
         start = textPane.getSelectionStart();
         end = textPane.getSelectionEnd();
      }

      if (end < start) {
         int temp = end;
         end = start;
         start = temp;
      }

      if (start == selectionStart && end == selectionEnd) {
         return;
      }

      selectionStart = start;
      selectionEnd = end;

      if (selectionChangeHandler == null) return;

      selectionChangeHandler.accept(adjustForNewLines(selectionStart),
       adjustForNewLines(selectionEnd));
   }

   /**
    * When doubleCharNewLines is set, adds the number of newlines
    * in the text pane text before the given position.
    * @param position The index into the text pane text.
    * @return The adjusted index.
    */
   private int adjustForNewLines(int position) {
      if (position < 0) return position;

      if (doubleCharNewLines) {
         return position +
            (int)textPane.getText().subSequence(0, position).
               chars().filter(val -> val == '\n').count();
      }

      return position;
   }

   /** Removes the selection (and the highlight kept of it while the pane has no focus). */
   public void clearSelection() {
      textPane.setCaretPosition(textPane.getCaretPosition());
      textPane.getHighlighter().removeAllHighlights();
      currentHighlight = null;
   }

   private void textPaneGainedFocus() {
      if (currentHighlight == null) return;

      textPane.getHighlighter().removeAllHighlights();
   }

   private void textPaneLostFocus() {
      DefaultHighlighter.DefaultHighlightPainter painter =
         new DefaultHighlighter.DefaultHighlightPainter(Color.GRAY);

      try {
         if ((selectionStart != -1) && (selectionEnd != -1)) {
            currentHighlight =
               textPane.getHighlighter().
               addHighlight(selectionStart, selectionEnd, painter);
         }
      } catch (BadLocationException badLocationException) {
         throw new RuntimeException(badLocationException);
      }
   }

   // Makes sure the TextPane is enabled (read-only).
   @Override
   public void enable() {
      textPane.setEnabled(true);
      textPane.setEditable(false);
      textPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
   }

   // Turn off the text pane
   @Override
   public void disable() {
      textPane.setEnabled(false);
      textPane.setEditable(false);
   }

   private void createUI() {
      setLayout(new BorderLayout());

      textPane = new JTextPane();

      textPane.addCaretListener(this::caretUpdate);

      textPane.addFocusListener(new FocusListener() {
         @Override
         public void focusGained(FocusEvent event) {
            textPaneGainedFocus();
         }

         @Override
         public void focusLost(FocusEvent event) {
            textPaneLostFocus();
         }
      });

      add(new JScrollPane(textPane), encodedStrings[2]);
   }


   public void setMinimumVisibleRows(int rows) {
      FontMetrics fontMetrics = textPane.getFontMetrics(textPane.getFont());
      int height = fontMetrics.getHeight() * rows;

      JViewport viewport =
              (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, textPane);

      viewport.setMinimumSize(new Dimension(-1, height));
   }
}
