package scanclient.gui.designer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import daltetec.gui.components.PanelEx;

public class CDocumentPropertiesPanel extends PanelEx {

    private static final String[] labels;

    // Decodes the packed label strings in two passes with different seeds.
    static {
        String[] stringsArray = new String[7];
        int i = 0;
        String s = "";
        int m = "".length();
        int j = '\u000f';
        int n = -1;
        int seed = 32;
        boolean secondPass = false;
        while (true) {
            n++;
            final char[] arr = s.substring(n, n + j).toCharArray();
            for (int l = 0; l < arr.length; ++l) {
                int code;
                switch (l % 7) {
                    case 0:
                        code = 100;
                        break;
                    case 1:
                        code = 32;
                        break;
                    case 2:
                        code = 62;
                        break;
                    case 3:
                        code = 7;
                        break;
                    case 4:
                        code = 38;
                        break;
                    case 5:
                        code = 109;
                        break;
                    default:
                        code = 92;
                }
                arr[l] = (char) (arr[l] ^ (seed ^ code));
            }
            final String opStr = (new String(arr)).intern();
            stringsArray[i++] = opStr;
            n += j;
            if (n < m) {
                j = s.charAt(n);
                continue;
            }
            if (secondPass) {
                break;
            }
            s = "";
            m = "".length();
            j = '\u0007';
            n = -1;
            seed = 39;
            secondPass = true;
        }
        labels = stringsArray;
    }

    int min = -1;
    int max = -1;
    private JCheckBox chkMax;
    private JCheckBox chkMin;
    private Box.Filler filler;
    private JSpinner spinMax;
    private JSpinner spinMin;

    public CDocumentPropertiesPanel() {
        initComponents();
        translate();
        int height = spinMin.getFontMetrics(spinMin.getFont()).getHeight();
        filler.setMinimumSize(new Dimension(height * 3, 5));
        filler.setPreferredSize(filler.getMinimumSize());

    }

    public void set(int min, int max) {
        this.min = min;
        this.max = max;
        chkMin.setSelected(this.min > -1);
        chkMax.setSelected(this.max > -1);
        spinMin.setEnabled(chkMin.isSelected());
        spinMax.setEnabled(chkMax.isSelected());
        spinMin.setValue(Math.max(1, this.min));
        spinMax.setValue(Math.max(1, this.max));
        spinMin.getModel().addChangeListener(e -> {
            CDocumentPropertiesPanel.this.min = (int) CDocumentPropertiesPanel.this.spinMin.getValue();
            if (CDocumentPropertiesPanel.this.min > CDocumentPropertiesPanel.this.max) {
                CDocumentPropertiesPanel.this.spinMax.setValue(CDocumentPropertiesPanel.this.min);
            }
        });
        spinMax.getModel().addChangeListener(e -> {
            CDocumentPropertiesPanel.this.max = (int) CDocumentPropertiesPanel.this.spinMax.getValue();

            if (CDocumentPropertiesPanel.this.max < CDocumentPropertiesPanel.this.min) {
                CDocumentPropertiesPanel.this.spinMin.setValue(CDocumentPropertiesPanel.this.max);
            }
        });
    }

    public int getMin() {
        return chkMin.isSelected() ? min : -1;
    }

    public int getMax() {
        return chkMax.isSelected() ? max : -1;
    }

    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        chkMin = new JCheckBox();
        chkMax = new JCheckBox();
        spinMin = new JSpinner();
        spinMax = new JSpinner();
        filler = new Box.Filler(new Dimension(50, 5), new Dimension(50, 5), new Dimension(50, 5));

        setOpaque(false);
        setLayout(new GridBagLayout());

        chkMin.setText(labels[0]);
        chkMin.setName(labels[2]);
        chkMin.setOpaque(false);
        chkMin.addActionListener(this::chkMinActionPerformed);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(chkMin, gridBagConstraints);

        chkMax.setText(labels[3]);
        chkMax.setName(labels[1]);
        chkMax.setOpaque(false);
        chkMax.addActionListener(this::chkMaxActionPerformed);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(chkMax, gridBagConstraints);

        spinMin.setModel(new SpinnerNumberModel(1, 1, null, 1));
        spinMin.setName(labels[5]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(spinMin, gridBagConstraints);

        spinMax.setModel(new SpinnerNumberModel(1, 1, null, 1));
        spinMax.setName(labels[4]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(spinMax, gridBagConstraints);

        filler.setName(labels[6]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        add(filler, gridBagConstraints);

    }

    private void chkMaxActionPerformed(ActionEvent evt) {
        spinMax.setEnabled(chkMax.isSelected());
        max = (int) spinMax.getValue();
    }

    private void chkMinActionPerformed(ActionEvent evt) {
        spinMin.setEnabled(chkMin.isSelected());
        min = (int) spinMin.getValue();
    }
}
