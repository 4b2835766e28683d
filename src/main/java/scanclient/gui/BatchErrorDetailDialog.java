package scanclient.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import daltetec.gui.components.DialogEx;

public class BatchErrorDetailDialog extends DialogEx { 
    public BatchErrorDetailDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        translate() ;
        
        this.setLocationRelativeTo(parent);
    }

    public void setErrorInfo(long errorCode, String source, String detailMsg, String batchName) {
        setTitle(getTransMsg(messages[6], new Object[]{batchName, errorCode}));
        
        textArea.setText(detailMsg);
    }
    private void initComponents() {
        this.label = new javax.swing.JLabel() ;
        this.jScrollPane1 = new javax.swing.JScrollPane();
        this.textArea = new javax.swing.JTextArea();
        this.closeBtn = new javax.swing.JButton() ;
        this.clipBtn = new javax.swing.JButton() ;

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE) ;

        this.label.setText(messages[0]) ;
        this.label.setName(messages[4]) ;

        this.jScrollPane1.setName(messages[3]) ;

        this.textArea.setEditable(false) ;
        this.textArea.setColumns(20);
        this.textArea.setRows(5);
        this.textArea.setName(messages[8]) ;
        this.jScrollPane1.setViewportView(this.textArea);

        this.closeBtn.setText(messages[7]) ;
        this.closeBtn.setName(messages[5]) ;
        this.closeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeBtnActionPerformed(evt);
            }
        });

        this.clipBtn.setText(messages[1]) ;
        this.clipBtn.setName(messages[2]) ;
        this.clipBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clipBtnActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(this.label)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(this.clipBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(this.closeBtn)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.label)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.closeBtn)
                    .addComponent(this.clipBtn))
                .addContainerGap())
        );
        pack();
    }

    private void closeBtnActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
    }

    private void clipBtnActionPerformed(java.awt.event.ActionEvent evt) {
        String s = this.textArea.getSelectedText();
        if (s == null) {
            s = this.textArea.getText();
        }
        StringSelection contents = new StringSelection(s);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null) ;    //嵌入到系统剪贴板中
    }
    private javax.swing.JButton clipBtn;
    private javax.swing.JButton closeBtn ;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel label;
    private javax.swing.JTextArea textArea ;
    
    private static final String[] messages;

    // Decodes the dialog's string table from length-prefixed XOR-encoded chunks.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int pos = -1;
        outer:
        while (true) {
            int key = 40;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 38;
                            break;
                        case 1:
                            mask = 108;
                            break;
                        case 2:
                            mask = 49;
                            break;
                        case 3:
                            mask = 41;
                            break;
                        case 4:
                            mask = 5;
                            break;
                        case 5:
                            mask = 20;
                            break;
                        default:
                            mask = 37;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 64;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
}
