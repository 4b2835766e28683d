/*
 * Lets the user pick brightness and contrast offsets from -100 to 100, each with a slider paired
 * with a spinner, and sends every slider change to a BrightnessContrastAdjustmentListener as a
 * preview. Spinner edits are routed through the sliders, so the slider handlers are the one place
 * where previews go out and where the spinners are kept in step. When the window closes, the
 * applied flag decides whether the listener gets the final slider values or a cancellation.
 * Captions, component names, icon paths and the title come from a static string table filled once
 * when the class loads.
 */
package scanclient.gui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import daltetec.gui.components.DialogEx;

public class BrightnessContrastAdjustmentDialog extends DialogEx {

    /**
     * Receives previews, the final pair of values or a cancellation; the window and component
     * listeners use the constructor parameter they captured rather than this field.
     */
    private BrightnessContrastAdjustmentListener delegate;
    /**
     * Set only by the Apply button, just before dispose; the close and hide handlers read it to
     * choose between applying and cancelling.
     */
    private boolean applied = false;

    /**
     * Indexed by position from initComponents; the order of the two unpack calls fixes which index
     * each text lands at.
     */
    private static final String[] strings;
    private static final String CLOSING_MESSAGE;

    static {
        String[] unpacked = new String[18];
        // The returned index is where the second call starts writing, so the two blocks sit back
        // to back in the 18-slot array.
        int next = unpackStrings("", 5, 2, unpacked, 0);
        unpackStrings("", 10, 85, unpacked, next);
        strings = unpacked;
        // Uses its own seven-value mask cycle, separate from the one in unmask.
        CLOSING_MESSAGE = unmaskClosingMessage("", 69);
    }

    /** Creates new form BrightnessContrastAdjustmentDialog */
    public BrightnessContrastAdjustmentDialog( Window owner, BrightnessContrastAdjustmentListener delegate ) {
        super( owner, true );
        initComponents();
        translate();
        this.delegate = delegate;
        addWindowListener( new WindowAdapter() {
            // Only logs; under DISPOSE_ON_CLOSE the dialog is still disposed, so windowClosed
            // follows.
            public void windowClosing( WindowEvent event ) {
                System.err.println( CLOSING_MESSAGE );
            };

            // Runs after dispose, whether it came from Apply, Cancel or the window frame; it reads
            // the sliders because the previews were sent with their values.
            public void windowClosed( WindowEvent event ) {
                if( applied ) {
                    delegate.applyBrightnessContrastChange( brightnessSlider.getValue(), contrastSlider.getValue() );
                } else {
                    delegate.cancelled();
                }
            }
        } );
        addComponentListener( new ComponentAdapter() {
            // Reports a cancellation whenever the dialog is hidden without Apply having been
            // pressed.
            public void componentHidden( ComponentEvent event ) {
                if( !applied ) {
                    delegate.cancelled();
                }
            }
        } );
    }

    // Reads length-prefixed masked strings from packed into target, starting at index next; returns the next free index
    private static int unpackStrings(String packed, int firstLength, int key, String[] target, int next) {
        // The first segment's length is passed in, and each later segment is preceded by one char
        // whose code is its length. Example: with firstLength 2 and packed "ab" + (char) 3 +
        // "cde", the loop unmasks "ab", reads 3 at position 2, unmasks "cde" from 3 to 6, and
        // returns next + 2 once position reaches 6.
        int length = firstLength;
        int position = 0;
        while (true) {
            target[next++] = unmask(packed.substring(position, position + length), key);
            position += length;
            // The end check comes after a segment is consumed, so each call writes at least one
            // entry.
            if (position >= packed.length()) {
                return next;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * XORs each char with key ^ mask, where mask cycles through seven fixed values by index, so
     * masking and unmasking are the same operation. Example: with key 2, indexes 0 and 7 both use
     * mask 18, giving 2 ^ 18 = 16.
     */
    private static String unmask(String masked, int key) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // intern hands back the pooled instance, so equal texts share one String object.
        return new String(chars).intern();
    }

    /**
     * Uses the same scheme as unmask with a different mask cycle; used only for CLOSING_MESSAGE.
     */
    private static String unmaskClosingMessage(String masked, int key) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Builds two rows of icon, caption and spinner, each above its slider, plus an
        // Apply/Cancel panel on the right, then packs the window to its preferred size.
        brightnessCaption = new JLabel();
        brightnessSlider = new JSlider();
        brightnessSpinner = new JSpinner();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        contrastCaption = new JLabel();
        contrastSpinner = new JSpinner();
        contrastSlider = new JSlider();
        jPanel1 = new JPanel();
        applyButton = new JButton();
        cancelButton = new JButton();

        // Closing from the window frame disposes the dialog while applied is still false, so
        // windowClosed reports a cancellation.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(strings[14]);
        setResizable(false);

        brightnessCaption.setText(strings[16]);
        brightnessCaption.setName(strings[15]);

        brightnessSlider.setForeground(new java.awt.Color(102, 102, 102));
        // The maximum stays at JSlider's default of 100, so the slider covers -100 to 100, the
        // same range as the spinner model.
        brightnessSlider.setMinimum(-100);
        brightnessSlider.setMinorTickSpacing(10);
        // This runs before the change listener is attached, so setting the start value sends no
        // preview.
        brightnessSlider.setValue(0);
        brightnessSlider.setName(strings[11]);
        brightnessSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                brightnessSliderStateChanged(evt);
            }
        });

        // Starts at 0 with bounds -100 and 100 and a step of 1, matching the slider.
        brightnessSpinner.setModel(new SpinnerNumberModel( 0, -100, 100, 1 ));
        brightnessSpinner.setName(strings[5]);
        brightnessSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                brightnessSpinnerStateChanged(evt);
            }
        });

        // getResource resolves a path without a leading slash against this class's package.
        jLabel3.setIcon(new ImageIcon(getClass().getResource(strings[10])));
        jLabel3.setName(strings[1]);

        jLabel5.setIcon(new ImageIcon(getClass().getResource(strings[3])));
        jLabel5.setName(strings[6]);

        contrastCaption.setText(strings[2]);
        contrastCaption.setName(strings[17]);

        contrastSpinner.setModel(new SpinnerNumberModel( 0, -100, 100, 1 ));
        contrastSpinner.setName(strings[8]);
        contrastSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                contrastSpinnerStateChanged(evt);
            }
        });

        contrastSlider.setForeground(new java.awt.Color(102, 102, 102));
        contrastSlider.setMinimum(-100);
        contrastSlider.setMinorTickSpacing(10);
        contrastSlider.setValue(0);
        contrastSlider.setName(strings[4]);
        contrastSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                contrastSliderStateChanged(evt);
            }
        });

        jPanel1.setName(strings[7]);

        applyButton.setText(strings[0]);
        applyButton.setName(strings[12]);
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(strings[13]);
        cancelButton.setName(strings[9]);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // The buttons stack vertically, each with a preferred width of 80 that may stretch to
        // Short.MAX_VALUE (32767); the trailing gap takes up extra height.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(applyButton, -1, 80, 32767)
                    .addComponent(cancelButton, -1, 80, 32767))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(applyButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap(-1, 32767))
        );

        // In these calls -1 is GroupLayout.DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
        // Short.MAX_VALUE, so (-2, n, -2) fixes a component at n. Each row holds icon, caption, a
        // flexible gap and a 58-wide spinner, with a 291-wide slider below it, and the button
        // panel sits flush on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(14, 14, 14)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jLabel3)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(brightnessCaption)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 153, 32767)
                                    .addComponent(brightnessSpinner, -2, 58, -2))
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jLabel5)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(contrastCaption)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
                                    .addComponent(contrastSpinner, -2, 58, -2))))
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(brightnessSlider, -2, 291, -2)))
                    .addComponent(contrastSlider, Alignment.TRAILING, -2, 291, -2))
                .addGap(0, 0, 0)
                .addComponent(jPanel1, -2, -1, -2)
                .addGap(0, 0, 0))
        );
        // After a 20-pixel top gap, the button panel runs beside the brightness row, brightness
        // slider, contrast row and contrast slider in that order.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jPanel1, -1, -1, 32767)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jLabel3, Alignment.TRAILING, -2, 20, -2)
                            .addGroup(Alignment.TRAILING, layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(brightnessCaption, -2, 17, -2)
                                .addComponent(brightnessSpinner, -2, -1, -2)))
                        .addGap(1, 1, 1)
                        .addComponent(brightnessSlider, -2, -1, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jLabel5, Alignment.TRAILING, -2, 20, -2)
                            .addGroup(Alignment.TRAILING, layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(contrastCaption, -2, 17, -2)
                                .addComponent(contrastSpinner, -2, -1, -2)))
                        .addGap(0, 0, 0)
                        .addComponent(contrastSlider, -2, -1, -2)))
                .addContainerGap(-1, 32767))
        );

        pack();
    }

    /**
     * Raised while a slider handler writes into its spinner, so the spinner handler does not push
     * the value back into the slider.
     */
    private boolean muteSpinnerListeners = false;
    private boolean muteSliderListeners = false;

    /**
     * Spinner edits also reach this method through setValue on the slider, so a change from either
     * control ends in one preview carrying both current values.
     */
    private void brightnessSliderStateChanged(ChangeEvent event) {
        muteSpinnerListeners = true;
        ((SpinnerNumberModel) brightnessSpinner.getModel()).setValue(brightnessSlider.getValue());
        muteSpinnerListeners = false;

        delegate.previewBrightnessContrastChange(brightnessSlider.getValue(), contrastSlider.getValue());
    }

    private void contrastSliderStateChanged(ChangeEvent event) {
        muteSpinnerListeners = true;
        ((SpinnerNumberModel) contrastSpinner.getModel()).setValue(contrastSlider.getValue());
        muteSpinnerListeners = false;

        delegate.previewBrightnessContrastChange(brightnessSlider.getValue(), contrastSlider.getValue());
    }

    private void brightnessSpinnerStateChanged(ChangeEvent event) {
        // Example: typing 30 in the spinner sets the slider to 30; the slider handler writes 30
        // back into the spinner with the flag raised, so this method returns here instead of
        // looping.
        if (muteSpinnerListeners) return;
        int value = ((SpinnerNumberModel) brightnessSpinner.getModel()).getNumber().intValue();
        brightnessSlider.setValue(value);
    }

    private void contrastSpinnerStateChanged(ChangeEvent event) {
        if (muteSpinnerListeners) return;
        int value = ((SpinnerNumberModel) contrastSpinner.getModel()).getNumber().intValue();
        contrastSlider.setValue(value);
    }

    private void applyButtonActionPerformed(ActionEvent event) {
        // Must come before dispose, because dispose leads to the windowClosed handler that reads
        // it.
        applied = true;
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent event) {
        // Leaves applied false, so the close handler reports a cancellation.
        dispose();
    }


    private JButton applyButton;
    private JLabel brightnessCaption;
    /**
     * The two sliders hold the settings that are read for previews and on close; the spinners only
     * mirror them.
     */
    private JSlider brightnessSlider;
    private JSpinner brightnessSpinner;
    private JButton cancelButton;
    private JLabel contrastCaption;
    private JSlider contrastSlider;
    private JSpinner contrastSpinner;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JPanel jPanel1;

}
