package scanclient.gui.annotations;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import scanclient.AppConfig;

import daltetec.gui.components.DialogEx;

public class AnnotationCommentDialog extends DialogEx {

    private AnnotationNode node;
    
    /** Creates new form AnnotationCommentDialog */
    public AnnotationCommentDialog(AnnotationNode node, boolean modal) {
        super(AppConfig.getMainFrame(), modal);
        
        setTitle(strings[6]);
        this.node = node;
        
        initComponents();
        translate();
        
        comments.setText(node.getComment());
        comments.setFocusAccelerator('c');
    }

    private AbstractAction doneAction;
    private AbstractAction getDoneAction() {
        if (this.doneAction != null)
            return this.doneAction;
        
        doneAction =
                new AbstractAction(strings[0]) {

            @Override
            public void actionPerformed(ActionEvent e) {
                node.setComment(comments.getText());
                
                setVisible(false);
                dispose();
            }
        };
        
        this.commentCaption.setDisplayedMnemonicIndex(0);
        // mnemonic key code
        doneAction.putValue(strings[3], 68);

        
        return doneAction;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        commentCaption = new JLabel();
        jScrollPane1 = new JScrollPane();
        comments = new JTextArea();
        done = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        commentCaption.setText(strings[5]);
        commentCaption.setName(strings[4]); // NOI18N

        comments.setColumns(20);
        comments.setRows(5);
        jScrollPane1.setViewportView(comments);

        done.setAction(getDoneAction());
        done.setText(strings[1]);
        done.setName(strings[2]); // NOI18N

        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(commentCaption)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(done)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(commentCaption)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(done)
                .addContainerGap())
        );

        pack();
    }
    
    private JLabel commentCaption;
    private JTextArea comments;
    private JButton done;
    private JScrollPane jScrollPane1;

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        decode:
        while (true) {
            int key = 11;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 97;
                            break;
                        case 1:
                            mask = 5;
                            break;
                        case 2:
                            mask = 111;
                            break;
                        case 3:
                            mask = 28;
                            break;
                        case 4:
                            mask = 50;
                            break;
                        case 5:
                            mask = 69;
                            break;
                        default:
                            mask = 92;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos < dataLength) {
                    chunkLength = data.charAt(pos);
                    if (stage != 0) {
                        continue decode;
                    }
                } else if (stage == 0) {
                    strings = decoded;
                    break decode;
                } else {
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u0007';
                    pos = -1;
                }
                key = 66;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
}
