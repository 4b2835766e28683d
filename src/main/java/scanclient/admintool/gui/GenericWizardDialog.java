package scanclient.admintool.gui;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Generic use wizard, using the driver.
 */
public class GenericWizardDialog extends javax.swing.JDialog implements WizardGuiDriver.WizardGui {

    /** Creates new form GenericWizardDialog */
    public GenericWizardDialog(java.awt.Frame parent, boolean modal, WizardGuiDriver wizardDriver) {
        super(parent, modal);
        this.parent = parent;
        initComponents();
        btnBack.setEnabled(false);
        btnClose.setEnabled(false);
        driver = wizardDriver;
        driver.setWizardGui(this);
        setTitle(driver.getDialogTitle());
        setIconImage(IMGAPPSYSTEM);
        getRootPane().setDefaultButton(btnNext);
        steps = driver.getSteps();
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 12, 0);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        for (int i = 0; i < steps.length; i++) {
            JPanel p = new JPanel();
            p.setLayout(new java.awt.GridBagLayout());
            p.add(steps[i].getPanel(), gridBagConstraints);
            stepPanel.add(p, steps[i].getName());
        }
        currentStep = driver.getInitialStep();
        if (currentStep != null) {
            doAction(WizardGuiDriver.WizardActionType.GO_TO_STEP, currentStep);
        } else {
            currentStep = steps[0].getName();
        }
        pack();
        // Event listeners
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                btnNext();
            }
        });
        btnBack.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                btnBack();
            }
        });
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                btnCancel();
            }
        });
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                btnClose();
            }
        });
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                if (btnCancel.isEnabled()) {
                    btnCancel();
                } else if (btnClose.isEnabled()) {
                    btnClose();
                }
            }
        });
    }

    @Override
    public void doAction(WizardGuiDriver.WizardAction action) {
        if (action != null) {
            doAction(action.getType(), action.getInfo());
        }
    }

    @Override
    public void doAction(WizardGuiDriver.WizardActionType actionType, Object actionInfo) {
        switch (actionType) {
            case GO_TO_STEP:
                String step = (String) actionInfo;
                CardLayout cl = (CardLayout) (stepPanel.getLayout());
                cl.show(stepPanel, step);
                this.pack();
                currentStep = step;
                // Enable/disable Back and Next
                btnBack.setEnabled(!step.equals(steps[0].getName()));
                btnNext.setEnabled(!step.equals(steps[steps.length - 1].getName()));
                break;
            case GO_BUSY:
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                break;
            case SET_BUTTONS:
                // Bit flags: 1 = cancel, 2 = back, 4 = next, 8 = close
                int buttons = ((Integer) actionInfo).intValue();
                btnBack.setEnabled((buttons & 2) != 0);
                btnNext.setEnabled((buttons & 4) != 0);
                btnCancel.setEnabled((buttons & 1) != 0);
                btnClose.setEnabled((buttons & 8) != 0);
                break;
            case CLOSE:
                this.setVisible(false);
                this.dispose();
                break;
            default:
                break;
        }
        if (actionType != WizardGuiDriver.WizardActionType.GO_BUSY) {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    @Override
    public java.awt.Frame getOwnerFrame() {
        return parent;
    }

    private void btnNext() {
        doAction(driver.nextClicked());
    }

    private void btnBack() {
        doAction(driver.backClicked());
    }

    private void btnCancel() {
        doAction(driver.cancelClicked());
    }

    private void btnClose() {
        this.setVisible(false);
        this.dispose();
    }

    /** Called when the dialog goes visible or gets invisible */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            driver.wizardAppearing();
        }
        super.setVisible(visible);
    }

    private final WizardGuiDriver.WizardStep[] steps;
    private final WizardGuiDriver driver;
    private final java.awt.Frame parent;
    private String currentStep = null;
    /**
     * Creates and lays out the dialog components.
     */
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        stepPanel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        btnNext = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        btnBack = new javax.swing.JButton();
        btnClose = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        stepPanel.setLayout(new java.awt.CardLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        getContentPane().add(stepPanel, gridBagConstraints);

        btnNext.setText(labelTexts[2]);
        btnCancel.setText(labelTexts[3]);
        btnBack.setText(labelTexts[1]);
        btnClose.setText(labelTexts[4]);
        GroupLayout jPanel1Layout =
            new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout
            .createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addContainerGap()
                .addComponent(btnCancel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnBack)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnNext)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnClose)
                .addContainerGap()));
        jPanel1Layout.linkSize(
            javax.swing.SwingConstants.HORIZONTAL,
            new java.awt.Component[] {
                btnBack, btnCancel, btnClose, btnNext
            });

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout
            .createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(
                jPanel1Layout
                .createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(
                    jPanel1Layout
                    .createParallelGroup(
                        GroupLayout.Alignment.BASELINE).addComponent(btnNext)
                    .addComponent(btnBack).addComponent(btnCancel).addComponent(btnClose))));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 12, 12);
        getContentPane().add(jPanel1, gridBagConstraints);

        pack();
    }

    /** Icon of the wizard window. */
    public static BufferedImage IMGAPPSYSTEM;
    private javax.swing.JButton btnBack;
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnClose;
    private javax.swing.JButton btnNext;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel stepPanel;

    private static final String[] labelTexts;

    // Decodes the obfuscated texts, stored as length-prefixed chunks in two parts,
    // then loads the window icon.
    static {
        String[] texts = new String[5];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u001c';
        int index = -1;
        while (true) {
            index++;
            texts[count++] = decodeString(prepareChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        encoded = "";
        length = "".length();
        chunkLength = '\u0006';
        index = -1;
        while (true) {
            index++;
            texts[count++] = decodeString(prepareChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        labelTexts = texts;
        IMGAPPSYSTEM = null;
        try {
            IMGAPPSYSTEM = javax.imageio.ImageIO.read(GenericWizardDialog.class.getResource(labelTexts[0]));
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    private static String decodeString(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            switch (i % 7) {
            case 0:
                data[i] ^= 181;
                break;
            case 1:
                data[i] ^= 71;
                break;
            case 2:
                data[i] ^= 245;
                break;
            case 3:
                data[i] ^= 228;
                break;
            case 4:
                data[i] ^= 5;
                break;
            case 5:
                data[i] ^= 105;
                break;
            default:
                data[i] ^= 81;
                break;
            }
        }
        return new String(data).intern();
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

}
