package scanclient.gui.admin.model;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;

import scanclient.model.index.AnchorZone;
import scanclient.model.index.SamplePage;

public class AnchorZonePropertiesDialog extends EntityDialog<AnchorZone> {
    private AnchorZone anchorZone;
    private SamplePage samplePage;


    //<editor-fold defaultstate="collapsed" desc="Externalized Strings">
    // stored encoded
    private static final String[] uiTexts = new String[13];

    static {
        int count = unpackTexts("", '\u0006', 59, 0);
        unpackTexts("", '\u0007', 83, count);
    }

    /**
     * Decodes length-prefixed segments of the packed text into the UI texts,
     * starting at the given slot; returns the next free slot.
     */
    private static int unpackTexts(String packed, int firstLength, int key, int count) {
        int pos = 0;
        int segmentLength = firstLength;
        while (true) {
            uiTexts[count++] = decode(packed.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    //</editor-fold>

    public AnchorZonePropertiesDialog(Window owner, boolean modal, boolean isEdit, boolean allowCancel, String title) {
        super(owner, modal);

        initComponents();

        init(isEdit, allowCancel, title);

        translate();
        getRootPane().setDefaultButton(cmdOK);
        sliderConf.requestFocus();
    }

    @Override
    public void translate() {
        super.translate();
    }


    //<editor-fold defaultstate="collapsed" desc="Getter/Setter">
    public void set(AnchorZone anchorZone, SamplePage samplePage) {
        this.anchorZone = anchorZone;
        this.samplePage = samplePage;

        sliderConf.setValue(Math.round(anchorZone.getMinConfidence()* 100f));
    }

    private float getMinConfidence() {
        return (0.01f * sliderConf.getValue());
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Components">
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOK;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel lblConf;
    private javax.swing.JLabel lblConfTitle;
    private javax.swing.JSlider sliderConf;
    // End of variables declaration//GEN-END:variables
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="initComponents">
    private void initComponents() {//GEN-BEGIN:initComponents
// <editor-fold defaultstate="collapsed" desc="Members">
        cmdOK = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JSeparator();
        jPanel4 = new JPanel();
        lblConfTitle = new javax.swing.JLabel();
        sliderConf = new JSlider();
        lblConf = new javax.swing.JLabel();

// </editor-fold>

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(uiTexts[2]);
        setBackground(new java.awt.Color(255, 255, 255));
        setName(uiTexts[5]);

        cmdOK.setText(uiTexts[4]);
        cmdOK.setName(uiTexts[8]);
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(uiTexts[0]);
        cmdCancel.setName(uiTexts[7]);
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jSeparator2.setName(uiTexts[9]); // NOI18N

        jPanel4.setName(uiTexts[10]); // NOI18N
        jPanel4.setOpaque(false);

        lblConfTitle.setFont(lblConfTitle.getFont().deriveFont(lblConfTitle.getFont().getStyle() | java.awt.Font.BOLD));
        lblConfTitle.setText(uiTexts[1]);
        lblConfTitle.setName(uiTexts[6]);


        sliderConf.setFont(sliderConf.getFont().deriveFont(sliderConf.getFont().getSize()-2.0f));
        sliderConf.setMajorTickSpacing(10);
        sliderConf.setMinimum(50);
        sliderConf.setMinorTickSpacing(2);
        sliderConf.setPaintLabels(true);
        sliderConf.setPaintTicks(true);
        sliderConf.setValue(70);
        sliderConf.setName(uiTexts[12]); // NOI18N
        sliderConf.setOpaque(false);
        sliderConf.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliderConfStateChanged(evt);
            }
        });

        lblConf.setText(uiTexts[3]);
        lblConf.setName(uiTexts[11]);


        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                    .addComponent(lblConfTitle)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(lblConf, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(sliderConf, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                    .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblConfTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblConf, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(sliderConf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            );



        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator2)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdCancel))
                    .addComponent(jPanel4, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>


    //<editor-fold defaultstate="collapsed" desc="Events">
    private void cmdOKActionPerformed(ActionEvent event) {
        List<AnchorZone> r = Arrays.asList(anchorZone);

        handleOKEvent(event, r);
    }


    private void cmdCancelActionPerformed(ActionEvent event) {
        setVisible(false);
    }

    private void sliderConfStateChanged(javax.swing.event.ChangeEvent evt) {
        lblConf.setText(sliderConf.getValue() + "");
    }
    //</editor-fold>

    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        return true;  // always ok
    }

    @Override
    protected void saveSingleObject(AnchorZone anchorZone) {
        anchorZone.setMinConfidence(getMinConfidence());
    }

    @Override
    protected boolean validateSingleObject(AnchorZone anchorZone) {
        // always ok
        return true;
    }

    @Override
    protected boolean isObjectModified(AnchorZone newObject, AnchorZone oldObject) {
        return !newObject.equalsWithFeatureZone(oldObject);
    }
}
