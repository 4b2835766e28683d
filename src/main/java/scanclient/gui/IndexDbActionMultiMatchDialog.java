/*
 * Shows a dialog in which the user picks one row out of several matches, listed in a read-only,
 * single-selection table, and reports whether that choice was confirmed. A caller builds the
 * dialog, fills it through setData (and optionally setActionName), shows it, then reads OK and, if
 * it is true, calls getSelectedRow. OK is set by the OK and Cancel buttons, and a double click on
 * a row goes through the OK button; each of these disposes the window. Every fixed text on the
 * form comes from stringTable, which the static initializer fills once before any instance exists.
 */
package scanclient.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import daltetec.gui.components.DialogEx;

public class IndexDbActionMultiMatchDialog extends DialogEx {
  
  /**
   * Read by the caller after the dialog closes; it becomes true only when the OK button fires, and
   * closing the window by its frame leaves the value unchanged.
   */
  public boolean OK = false;  
  
  /**
   * Null until setData runs and replaced on every call to it, so getSelectedRow must not be called
   * before setData.
   */
  private DefaultTableModel model = null;
  
  /** Creates new form IndexDbActionMultiMatchDialog */
  public IndexDbActionMultiMatchDialog(Window parent, boolean modal) {
    super(parent, modal);
    
    initComponents();
    translate();
        
    //set the action when hitting enter
    getRootPane().setDefaultButton(cmdOK);
    
    // Binds Enter, while focus is anywhere inside the table, to the action key stringTable[2],
    // replacing the table's own Enter binding under that condition so the key no longer moves the
    // selection to the next row.
    tbl.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), stringTable[2]);
   
  }  
  
  public void setData(List<List> data, List<String> columns) {
    
    // Each row list is copied into its own Vector because DefaultTableModel takes a Vector of
    // Vectors; later changes to the caller's lists do not show in the table.
    Vector dataVector = new Vector();
    for (List list : data) {
      dataVector.add(new Vector(list));
    }
    Vector columnVector = new Vector(columns);
    // The anonymous subclass makes every cell read-only, so a double click starts no cell editor.
    model = new DefaultTableModel(dataVector, columnVector) {
      
      @Override
      public boolean isCellEditable(int row, int column) {
        return false;
      }
      
    };
    tbl.setModel(model);
    tbl.setRowHeight(18);
    
    // Preselecting the first row means pressing OK straight away returns row 0; with no rows,
    // nothing is selected.
    if (data.size() > 0)
      tbl.getSelectionModel().setSelectionInterval(0, 0);
  }
  
  /**
   * Needs setData first and a selected row, because the table's selected index is used unchanged
   * as an index into the model's data vector; the result is the Vector copy made in setData, not
   * the caller's original list.
   */
  public List getSelectedRow() {    
    List dataRow = (List) model.getDataVector().get(tbl.getSelectedRow());
    return dataRow;
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    jScrollPane1 = new JScrollPane();
    tbl = new JTable();
    jPanel1 = new JPanel();
    cmdCancel = new JButton();
    cmdOK = new JButton();
    lblRow = new JLabel();
    lblDatabase = new JLabel();
    lblActionName = new JLabel();
    lblMsg = new JLabel();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(stringTable[0]);
    setName(stringTable[5]);

    // Starts with an empty model; setData later swaps in the real one.
    tbl.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {

      }
    ));
    tbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tbl.getTableHeader().setReorderingAllowed(false);
    tbl.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        tblMouseClicked(evt);
      }
    });
    tbl.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        tblKeyReleased(evt);
      }
    });
    jScrollPane1.setViewportView(tbl);
    tbl.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    cmdCancel.setText(stringTable[3]);
    cmdCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cmdCancelActionPerformed(evt);
      }
    });

    cmdOK.setText(stringTable[8]);
    cmdOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cmdOKActionPerformed(evt);
      }
    });

    // Button bar: a growing leading gap pins OK and then Cancel to the right edge.
    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
        .addContainerGap(502, Short.MAX_VALUE)
        .add(cmdOK)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(cmdCancel)
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
          .add(cmdCancel)
          .add(cmdOK))
        .addContainerGap())
    );

    lblRow.setFont(lblRow.getFont());
    lblRow.setText(stringTable[7]);

    lblDatabase.setFont(lblDatabase.getFont().deriveFont(lblDatabase.getFont().getStyle() | Font.BOLD));
    lblDatabase.setText(stringTable[6]);

    lblActionName.setText(stringTable[1]);

    lblMsg.setFont(lblMsg.getFont().deriveFont(lblMsg.getFont().getStyle() | Font.BOLD));
    lblMsg.setForeground(new Color(0, 51, 255));
    lblMsg.setHorizontalAlignment(SwingConstants.CENTER);
    lblMsg.setText(stringTable[4]);

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
            .add(lblRow)
            .add(0, 435, Short.MAX_VALUE))
          .add(GroupLayout.TRAILING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
          .add(layout.createSequentialGroup()
            .add(lblDatabase)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(lblActionName, GroupLayout.DEFAULT_SIZE, 503, Short.MAX_VALUE))
          .add(lblMsg, GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(lblDatabase)
          .add(lblActionName))
        .add(9, 9, 9)
        .add(lblMsg)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(lblRow)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    );

    pack();
  }

  /**
   * Setting OK before dispose lets the caller, which resumes once a modal dialog is disposed, read
   * the result.
   */
  private void cmdOKActionPerformed(ActionEvent evt) {
    OK = true;
    dispose();
}

    private void cmdCancelActionPerformed(ActionEvent evt) {
      OK = false;
      dispose();
    }

  /**
   * Consumes the release of Enter inside the table so later key listeners do not act on it; the
   * key press has already gone through the key bindings.
   */
  private void tblKeyReleased(KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER)
      evt.consume();
}

  /**
   * A double click counts as confirming: doClick runs the OK button's listener, which sets OK and
   * closes the dialog.
   */
  private void tblMouseClicked(MouseEvent evt) {
    if (evt.getClickCount() == 2)
      cmdOK.doClick();

}

  /**
   * Package-private; puts the given text in the label next to the bold database label.
   */
  void setActionName(String name) {
    lblActionName.setText(name);
  }

  private JButton cmdCancel;
  private JButton cmdOK;
  private JPanel jPanel1;
  private JScrollPane jScrollPane1;
  private JLabel lblActionName;
  private JLabel lblDatabase;
  private JLabel lblMsg;
  private JLabel lblRow;
  private JTable tbl;


 /**
  * Nine strings read by fixed index throughout the form; assigned only by the static block below.
  */
 private static final String[] stringTable;

 // Decodes the packed string table: two parts, each a sequence of length-prefixed chunks XOR-ed with a key
 static {
  String[] decoded = new String[9];
  int count = 0;
  String packed = "";
  int packedLength = packed.length();
  // The first part starts with a chunk of 16 characters; after each chunk, the character at the
  // next index gives the length of the following chunk, and the index++ at the loop head steps
  // past that length character.
  int chunkLength = 16;
  int key = 13;
  boolean lastPart = false;
  int index = -1;
  while (true) {
    index++;
    char[] chars = packed.substring(index, index + chunkLength).toCharArray();
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      // The mask cycles with the position modulo 7, and cases 5 and 6 both give 35; for position
      // 9, 9 % 7 = 2 gives mask 59, and with key 13 the value XOR-ed into the character is 13 ^ 59
      // = 54.
      switch (pos % 7) {
        case 0:
          mask = 40;
          break;
        case 1:
          mask = 24;
          break;
        case 2:
          mask = 59;
          break;
        case 3:
          mask = 77;
          break;
        case 4:
          mask = 58;
          break;
        case 5:
          mask = 35;
          break;
        default:
          mask = 35;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    }
    decoded[count++] = new String(chars).intern();
    // The index moves past the chunk; if characters remain in this part, the one at the new index
    // is the next chunk's length.
    if ((index += chunkLength) < packedLength) {
      chunkLength = packed.charAt(index);
      continue;
    }
    // The loop ends only after the second part is used up.
    if (lastPart) {
      break;
    }
    // Switches to the second part with its own first chunk length of 28 and key 12; index is reset
    // to -1 so the first index++ gives 0.
    packed = "";
    packedLength = packed.length();
    chunkLength = 28;
    index = -1;
    key = 12;
    lastPart = true;
  }
  // The field is assigned only once the whole table has been decoded.
  stringTable = decoded;
 }
}
