package scanclient.gui.admin.model;

import com.miriria.tc.model.object.RecognitionEngine;
import com.jidesoft.swing.MultilineLabel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import scanclient.model.index.OMRProfile;
import scanclient.model.index.RecognitionProfile;

/**
 * OMR Configuration panel.
 */
public class OmrConfigPanel extends RecognitionProfileConfigPanel {

    public OmrConfigPanel() {
        initComponents();
        sldPos.setMinimum(-Math.round(75 / 1f));
        sldNeg.setMinimum(-Math.round(50 / 1f));
    }

    @Override
    public void setProfile(RecognitionProfile profile,
            List<RecognitionProfile> previousProfiles) {
        if (profile instanceof OMRProfile && profile.getEngine() == RecognitionEngine.DEFAULT_OMR) {
            OMRProfile omrProfile = (OMRProfile) profile;

            sldPos.setValue(Math.round((omrProfile.getPositiveMin() - 0.75f) * 100));
            sldNeg.setValue(Math.round((omrProfile.getNegativeMax() - 0.5f) * 100));
        } else {
            throw new RuntimeException(String.format(strings[19],
                    profile.getClass().getName(), profile.getEngine()));
        }
    }

    @Override
    public void saveProfile(RecognitionProfile profile) {

        if (profile instanceof OMRProfile && profile.getEngine() == RecognitionEngine.DEFAULT_OMR) {
            OMRProfile omrProfile = (OMRProfile) profile;
            omrProfile.setPositiveMin(getPositiveMin());
            omrProfile.setNegativeMax(getNegativeMax());
        } else {
            throw new RuntimeException(String.format(strings[12],
                    profile.getClass().getName(), profile.getEngine()));
        }
    }

    @Override
    public boolean check() {
        return true;
    }

    private float getPositiveMin() {
        return 0.75f + 0.01f * sldPos.getValue();
    }

    private float getNegativeMax() {
        return 0.5f + 0.01f * sldNeg.getValue();
    }

    private void updatePositiveValueLabel() {
        lblPosValue.setText(String.format(strings[15], sldPos.getValue()));
    }

    private void updateNegativeValueLabel() {
        lblNegValue.setText(String.format(strings[17], sldNeg.getValue()));
    }

    public static void main(String args[]) {
        System.out.println(String.format(strings[6], 3));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        lblPos = new JLabel();
        sldPos = new JSlider();
        lblPosValue = new JLabel();
        lblNeg = new JLabel();
        sldNeg = new JSlider();
        lblNegValue = new JLabel();
        jScrollPane3 = new JScrollPane();
        lblTip = new MultilineLabel();
        lblPosTip = new JLabel();
        lblNegTip = new JLabel();
        filler1 = new Box.Filler(new Dimension(0, 20), new Dimension(0, 20), new Dimension(0, 32767));

        setLayout(new GridBagLayout());

        lblPos.setFont(lblPos.getFont().deriveFont(lblPos.getFont().getSize() + 2f));
        lblPos.setText(strings[4]);
        lblPos.setName(strings[5]);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(lblPos, gridBagConstraints);

        sldPos.setFont(sldPos.getFont().deriveFont(sldPos.getFont().getSize() - 1f));
        sldPos.setMajorTickSpacing(20);
        sldPos.setMaximum(350);
        sldPos.setMinimum(-50);
        sldPos.setMinorTickSpacing(10);
        sldPos.setPaintTicks(true);
        sldPos.setSnapToTicks(true);
        sldPos.setValue(0);
        sldPos.setName(strings[18]);
        sldPos.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent evt) {
                sldPosStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(sldPos, gridBagConstraints);

        lblPosValue.setFont(lblPosValue.getFont().deriveFont(lblPosValue.getFont().getStyle() | Font.BOLD));
        lblPosValue.setText(strings[0]);
        lblPosValue.setName(strings[13]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblPosValue, gridBagConstraints);

        lblNeg.setFont(lblNeg.getFont().deriveFont(lblNeg.getFont().getSize() + 2f));
        lblNeg.setText(strings[22]);
        lblNeg.setName(strings[21]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(lblNeg, gridBagConstraints);

        sldNeg.setMajorTickSpacing(10);
        sldNeg.setMaximum(80);
        sldNeg.setMinimum(-20);
        sldNeg.setMinorTickSpacing(5);
        sldNeg.setPaintTicks(true);
        sldNeg.setToolTipText("");
        sldNeg.setValue(0);
        sldNeg.setName(strings[8]);
        sldNeg.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent evt) {
                sldNegStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(sldNeg, gridBagConstraints);

        lblNegValue.setFont(lblNegValue.getFont().deriveFont(lblNegValue.getFont().getStyle() | Font.BOLD));
        lblNegValue.setText(strings[2]);
        lblNegValue.setName(strings[7]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lblNegValue, gridBagConstraints);

        jScrollPane3.setBorder(null);
        jScrollPane3.setName(strings[1]);

        lblTip.setColumns(20);
        lblTip.setRows(5);
        lblTip.setText(strings[16]);
        lblTip.setName(strings[11]);
        jScrollPane3.setViewportView(lblTip);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(20, 0, 0, 0);
        add(jScrollPane3, gridBagConstraints);

        lblPosTip.setFont(lblPosTip.getFont().deriveFont(lblPosTip.getFont().getSize() - 1f));
        lblPosTip.setText(strings[20]);
        lblPosTip.setName(strings[3]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(lblPosTip, gridBagConstraints);

        lblNegTip.setFont(lblNegTip.getFont().deriveFont(lblNegTip.getFont().getSize() - 1f));
        lblNegTip.setText(strings[10]);
        lblNegTip.setName(strings[9]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(lblNegTip, gridBagConstraints);

        filler1.setName(strings[14]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        add(filler1, gridBagConstraints);
    }

    private void sldPosStateChanged(ChangeEvent evt) {
        updatePositiveValueLabel();
    }

    private void sldNegStateChanged(ChangeEvent evt) {
        updateNegativeValueLabel();
    }

    private Box.Filler filler1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JLabel lblNeg;
    private javax.swing.JLabel lblNegTip;
    private javax.swing.JLabel lblNegValue;
    private javax.swing.JLabel lblPos;
    private javax.swing.JLabel lblPosTip;
    private javax.swing.JLabel lblPosValue;
    private com.jidesoft.swing.MultilineLabel lblTip;
    private javax.swing.JSlider sldNeg;
    private javax.swing.JSlider sldPos;

    private static final String[] strings;

    // Decodes the panel's string table from length-prefixed, XOR-masked chunks.
    static {
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0002';
        int pos = -1;
        outer: while (true) {
            int key = 22;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 103;
                            break;
                        case 1:
                            mask = 8;
                            break;
                        case 2:
                            mask = 63;
                            break;
                        case 3:
                            mask = 111;
                            break;
                        case 4:
                            mask = 60;
                            break;
                        case 5:
                            mask = 46;
                            break;
                        default:
                            mask = 63;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 30;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
}
