package scanclient.gui.designer;

import com.jidesoft.swing.CheckBoxList;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.AbstractListModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;

import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.DialogEx;

public class ReImportPagesFromFormTypesDialog extends DialogEx {

    public boolean OK = false;
    AbstractListModel<FormTypeWrapper> model;

    private static final int[] TEXT_MASK = { 100, 93, 79, 58, 123, 93, 98 };
    private static final int[] LIST_MASK = { 3, 67, 110, 26, 48, 4, 53 };

    // Encoded strings, decoded once when the class loads
    private static final String[] TEXTS;

    static {
        String[] decoded = new String[19];
        int count = decodeSegments("", '\u000f', 116, TEXT_MASK, decoded, 0);
        decodeSegments("", ' ', 56, TEXT_MASK, decoded, count);
        TEXTS = decoded;
    }

    public ReImportPagesFromFormTypesDialog(Window parent,List<DocumentClass> DCs) {
        super(parent, true);
        initComponents();
        this.getContentPane().setBackground(Color.white);
        translate();
        this.init(DCs);
    }

    /**
     * Decodes a string by XOR-ing each char with the key and a mask value that repeats every mask length.
     */
    private static String decode(String encoded, int key, int[] mask) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % mask.length]));
        }
        return new String(chars).intern();
    }

    /**
     * Decodes a sequence of length-prefixed segments (the first segment's length is passed in)
     * into target, starting at index. Returns the next free index.
     */
    private static int decodeSegments(String encoded, int firstLength, int key, int[] mask, String[] target, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            target[index++] = decode(encoded.substring(pos, pos + length), key, mask);
            pos += length;
            if (pos >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(pos);
            pos++;
        }
    }

    @Override
    public void translate() {
        super.translate();
        this.cmdSelectAll.setText(GuiConfig.getTransMsg(TEXTS[16], TEXTS[0],new Object[0]));
        this.cmdDeselectAll.setText(GuiConfig.getTransMsg(TEXTS[11], TEXTS[10],new Object[0]));
    }

    static class FormTypeWrapper{

        private static final int[] SEPARATOR_MASK = { 117, 120, 115, 76, 69, 15, 42 };

        FormType FT;

        FormTypeWrapper(FormType FT){
            this.FT = FT;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 23 * hash + Objects.hashCode(this.FT);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final FormTypeWrapper other = (FormTypeWrapper) obj;
            if (!Objects.equals(this.FT, other.FT)) {
                return false;
            }
            return true;
        }

        private static final String separator = decode("", 49, SEPARATOR_MASK);

        @Override
        public String toString() {
            return FT.getDocClass().getName() + separator + FT.getName();
        }
    }

    public void init(List<DocumentClass> DCs){

        List<FormTypeWrapper> FTWs = DCs.stream().flatMap(dc-> dc.getNonDeletedFormTypes().stream())
                .map(ft -> new FormTypeWrapper(ft))
                .collect(Collectors.toList());

        model = new AbstractListModel<FormTypeWrapper>() {
            @Override
            public int getSize() {
                return FTWs.size();
            }

            @Override
            public FormTypeWrapper getElementAt(int i) {
                return FTWs.get(i);
            }

        };
        lstDCs.setModel(model);
        lstDCs.getCheckBoxListSelectionModel().addListSelectionListener((ListSelectionEvent evt) -> {
            this.cmdImport.setEnabled(this.lstDCs.getCheckBoxListSelectedIndices().length >0);
        });
    }


    public List<FormType> getSelectedFormTypes(){
        return Arrays.stream(this.lstDCs.getCheckBoxListSelectedIndices())
                .mapToObj(i->model.getElementAt(i).FT)
                .collect(Collectors.toList());
    }


    @SuppressWarnings("unchecked")
    private void initComponents() {

        this.buttonGroup1 = new javax.swing.ButtonGroup();
        this.jScrollPane1 = new javax.swing.JScrollPane();
        lstDCs = new CheckBoxList();
        this.lblSelectDocumentClasses = new javax.swing.JLabel();
        this.cmdCancel = new javax.swing.JButton();
        this.cmdImport = new javax.swing.JButton();
        this.cmdSelectAll = new javax.swing.JButton();
        this.cmdDeselectAll = new javax.swing.JButton();
        this.jSeparator1 = new javax.swing.JSeparator();

        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle(TEXTS[5]);
        this.setBackground(new java.awt.Color(255, 255, 255));
        this.setName(TEXTS[17]);

        this.jScrollPane1.setName(TEXTS[2]);

        this.lstDCs.setModel(new javax.swing.AbstractListModel<String>() {
            String[] strings;
            {
                String[] decoded = new String[5];
                int count = decodeSegments("", '\u0006', 122, LIST_MASK, decoded, 0);
                decodeSegments("", '\u0006', 9, LIST_MASK, decoded, count);
                strings = new String[] { decoded[2], decoded[0], decoded[4], decoded[3], decoded[1] };
            }
            @Override
            public int getSize() { return strings.length; }
            @Override
            public String getElementAt(int i) { return strings[i]; }
        });
        this.lstDCs.setName(TEXTS[3]);
        this.jScrollPane1.setViewportView(this.lstDCs);

        this.lblSelectDocumentClasses.setFont(this.lblSelectDocumentClasses.getFont().deriveFont(this.lblSelectDocumentClasses.getFont().getStyle() | java.awt.Font.BOLD));
        this.lblSelectDocumentClasses.setText(TEXTS[6]);
        this.lblSelectDocumentClasses.setName(TEXTS[7]);

        this.cmdCancel.setText(TEXTS[18]);
        this.cmdCancel.setName(TEXTS[1]);
        this.cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ReImportPagesFromFormTypesDialog.this.cmdCancelActionPerformed(evt);
            }
        });

        this.cmdImport.setText(TEXTS[13]);
        this.cmdImport.setEnabled(false);
        this.cmdImport.setName(TEXTS[14]);
        this.cmdImport.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ReImportPagesFromFormTypesDialog.this.cmdImportActionPerformed(evt);
            }
        });

        this.cmdSelectAll.setText(TEXTS[4]);
        this.cmdSelectAll.setName(TEXTS[12]);
        this.cmdSelectAll.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ReImportPagesFromFormTypesDialog.this.cmdSelectAllActionPerformed(evt);
            }
        });

        this.cmdDeselectAll.setText(TEXTS[8]);
        this.cmdDeselectAll.setName(TEXTS[15]);
        this.cmdDeselectAll.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ReImportPagesFromFormTypesDialog.this.cmdDeselectAllActionPerformed(evt);
            }
        });

        this.jSeparator1.setBackground(new java.awt.Color(204, 204, 204));
        this.jSeparator1.setForeground(new java.awt.Color(255, 255, 255));
        this.jSeparator1.setName(TEXTS[9]);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(this.jSeparator1)
                    .addComponent(this.jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(this.lblSelectDocumentClasses)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(this.cmdSelectAll)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(this.cmdDeselectAll)))
                        .addGap(0, 291, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(this.cmdImport)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.cmdCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.lblSelectDocumentClasses)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.jScrollPane1, -1, 246, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.cmdSelectAll)
                    .addComponent(this.cmdDeselectAll))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.cmdCancel)
                    .addComponent(this.cmdImport))
                .addContainerGap())
        );

        this.pack();
    }

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        this.OK= false;
        this.setVisible(false);
    }

    private void cmdImportActionPerformed(java.awt.event.ActionEvent evt) {
        this.OK= true;
        this.setVisible(false);
    }

    private void cmdSelectAllActionPerformed(java.awt.event.ActionEvent evt) {
        int n = this.lstDCs.getModel().getSize();
        int[] arr = new int[n];
        for(int i=0;i<n;i++){
            arr[i]=i;
        }
        this.lstDCs.setCheckBoxListSelectedIndices(arr);
    }

    private void cmdDeselectAllActionPerformed(java.awt.event.ActionEvent evt) {
        this.lstDCs.setCheckBoxListSelectedIndices(new int[0]);
    }

    public static void main(String args[]) throws Exception {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                ReImportPagesFromFormTypesDialog d = new ReImportPagesFromFormTypesDialog(null, Collections.EMPTY_LIST);
                d.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                d.setVisible(true);
            }
        });
    }

    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdDeselectAll;
    private javax.swing.JButton cmdImport;
    private javax.swing.JButton cmdSelectAll;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lblSelectDocumentClasses;
    private com.jidesoft.swing.CheckBoxList lstDCs;
}
