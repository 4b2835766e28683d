package scanclient.gui.release;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.release.ReleaseDestination;

public class ReleaseDestinationSelectorDialog extends DialogEx {

    private List<ReleaseDestination> RDs;

    public boolean OK = false;       //nastavuju po stisku OK

    DefaultTableModel model;

    private JButton cmdAdd;
    private JButton cmdCancel;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JLabel lblTitle;
    private SortableTable table;

    // XOR mask applied to the packed strings, cycling every 7 characters
    private static final int[] MASK = {115, 85, 123, 93, 56, 17, 79};

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[13];
        int count = decodeStrings("", '\u000b', 75, MASK, decoded, 0);
        decodeStrings("", '\r', 88, MASK, decoded, count);
        STRINGS = decoded;
    }

    /**
     * Decodes one segment of length-prefixed packed strings into out, starting at index start.
     * Returns the next free index of out.
     */
    private static int decodeStrings(String packed, int firstLength, int key, int[] mask, String[] out, int start) {
        int count = start;
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
        }
    }


    /** Creates new form ReleaseDestinationSelectorDialog */
    public ReleaseDestinationSelectorDialog(java.awt.Window parent, boolean modal) {
        super(parent, modal);
        initComponents();
        translate();

        this.getRootPane().setDefaultButton(cmdAdd);
        SwingUtils.prepareJTable(table);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                setButtonStates();
            }
        });
        
        //italic text for non valid destination
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {

            Font fontNormal;
            Font fontItalic;

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The first time, save the font
                if (fontNormal == null) {
                    fontNormal = comp.getFont();
                    fontItalic = fontNormal.deriveFont(Font.ITALIC);
                }
                if (row >= 0) {
                    int rowActual = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
                    ReleaseDestination rd = RDs.get(rowActual);
                    if (!rd.hasAllInitParamsFilled()) {
                        comp.setFont(fontItalic);
                    } else {
                        comp.setFont(fontNormal);
                    }
                }
                return comp;
            }
        };
        table.setDefaultRenderer(Object.class, renderer);
        setButtonStates();

    }

    private void setButtonStates() {
        ReleaseDestination RD = getSelectedReleaseDestination();

        cmdAdd.setEnabled(RD != null);
    }

    public void setReleaseDestinations(List<ReleaseDestination> allRDs, boolean onlyInvalid) {
        if (allRDs.size() == 0) return;

        if (onlyInvalid) {
            setTitle(getTransMsg(STRINGS[9], new Object[0]));
            lblTitle.setText(getTransMsg(STRINGS[2], new Object[0]));
        }

        //copy only ones suitable for desired scenario (valid ones etc.)
        RDs = new ArrayList<ReleaseDestination>(allRDs.size());
        for (ReleaseDestination rd : allRDs) {
            if ((!onlyInvalid && rd.hasAllInitParamsFilled())
                    || (onlyInvalid && !rd.hasAllInitParamsFilled())) {
                RDs.add(rd);
            }
        }
        
        model = new DefaultTableModel() {

            private static final String[] COLUMN_STRINGS;

            static {
                int[] mask = {101, 96, 83, 3, 21, 41, 89};
                String[] decoded = new String[4];
                int count = decodeStrings("", '\t', 110, mask, decoded, 0);
                decodeStrings("", '\u0012', 55, mask, decoded, count);
                COLUMN_STRINGS = decoded;
            }

            // [name, description]
            @Override
            public String getColumnName(int column) {
                if (column == 0) {
                    return getTransMsg(COLUMN_STRINGS[0], new Object[0]);
                } else {
                    return getTransMsg(COLUMN_STRINGS[3], new Object[0]);
                }
            }

            @Override
            public int getRowCount() {
                return RDs.size();
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public Object getValueAt(int row, int column) {
                if (column == 0) {
                    return GuiConfig.getTranslatedString(RDs.get(row).getName(), COLUMN_STRINGS[2]);
                } else {
                    return GuiConfig.getTranslatedString(RDs.get(row).getDescription(), COLUMN_STRINGS[1]);
                }
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

        };

        //sortable
        SortableTableModel sorter = new SortableTableModel(model);
        table.setModel(sorter);

        model.fireTableDataChanged();

        // pack table
        SwingUtils.packJTable(table);
    }

    public ReleaseDestination getSelectedReleaseDestination() {
        int rowPos = table.getSelectedRow();
        if (rowPos < 0) return null;

        int rowActual = TableModelWrapperUtils.getActualRowAt(table.getModel(), rowPos);
        if (rowActual < 0 || rowActual >= RDs.size()) return null;

        return RDs.get(rowActual);
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblTitle = new JLabel();
        jScrollPane1 = new JScrollPane();
        table = new SortableTable();
        jPanel2 = new JPanel();
        cmdAdd = new JButton();
        cmdCancel = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(ReleaseDestinationSelectorDialog.class);
        setTitle(resourceMap.getString(STRINGS[8], new Object[0])); // NOI18N
        setName(STRINGS[6]);

        lblTitle.setText(resourceMap.getString(STRINGS[11], new Object[0])); // NOI18N
        lblTitle.setName(STRINGS[4]);

        jScrollPane1.setName(STRINGS[3]);

        table.setName(STRINGS[10]);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(table);

        jPanel2.setName(STRINGS[1]);

        cmdAdd.setText(resourceMap.getString(STRINGS[0], new Object[0])); // NOI18N
        cmdAdd.setName(STRINGS[5]);
        cmdAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAddActionPerformed(evt);
            }
        });

        cmdCancel.setText(resourceMap.getString(STRINGS[12], new Object[0])); // NOI18N
        cmdCancel.setName(STRINGS[7]);
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cmdAdd, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
            .addComponent(cmdCancel, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(cmdAdd)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 173, Short.MAX_VALUE)
                .addComponent(cmdCancel))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblTitle))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTitle)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cmdAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdAddActionPerformed
        ReleaseDestination toDelete = getSelectedReleaseDestination();
        if (toDelete == null) return;

        OK = true;
        this.setVisible(false);
}//GEN-LAST:event_cmdAddActionPerformed

    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        OK = false;
        this.setVisible(false);
    }//GEN-LAST:event_cmdCancelActionPerformed

    private void tableMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tableMouseClicked
        if (evt.getClickCount() == 2) cmdAdd.doClick();
}//GEN-LAST:event_tableMouseClicked



}
