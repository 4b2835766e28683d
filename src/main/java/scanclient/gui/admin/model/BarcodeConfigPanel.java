package scanclient.gui.admin.model;

import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.IPage.Side;
import com.jidesoft.swing.CheckBoxList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.PatchCodeRecognitionProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.util.translate.Translator;

import daltetec.gui.components.ITComboBox;

public class BarcodeConfigPanel extends RecognitionProfileConfigPanel
{

    /**
     * Encoded texts and keys used by this panel, decoded once when the class
     * is loaded.
     */
    private static final String[] messages;

    static
    {
        String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 109;
        boolean secondPart = false;
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++)
            {
                int mask;
                switch (n % 7)
                {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            // Continue with the second block of encoded data and its key.
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 64;
        }
        messages = decoded;
    }

    public BarcodeConfigPanel()
    {
        initComponents();

        // Add the page side values to the combo box. The bothSides object
        // stands for no specific page side.
        cmbPage.addItem(bothSides);
        cmbPage.addItem(Side.FRONT);
        cmbPage.addItem(Side.BACK);
    }

    /**
     * Sets the list model containing the available barcode types in the 
     * system.
     * 
     * @param model The list model containing the available barcode types in 
     *              the system.
     */
    @SuppressWarnings("unchecked")
    public void setBarcodeTypesModel(ListModel model)
    {
        lstBarcodes.setModel(model);
    }

    @Override
    public void setProfile(
            RecognitionProfile profile, 
            List<RecognitionProfile> allProfiles)
    {
        if (profile instanceof BarcodeRecognitionProfile)
        {
            // Loop through the barcodes for the profile and select the matching
            // items in the list.
            BarcodeRecognitionProfile barcode = (BarcodeRecognitionProfile)profile;
            lstBarcodes.setSelectedObjects(new Vector(barcode.getTypes()));
            // Set header depending if this is for PatchCode or Barcode
            if (profile instanceof PatchCodeRecognitionProfile)
            {
                lblBarcode.setText(getTransMsg(messages[0]));
            }
            else
            {
                lblBarcode.setText(getTransMsg(messages[5]));
            }
            // Set the page side combo box
            setPageSide(barcode.getDetectOnPageSide());

            // Set the specific check boxes that are active for this profile.
            chkTopToBottom.setSelected(false);
            chkBottomToTop.setSelected(false);
            chkLeftToRight.setSelected(false);
            chkRightToLeft.setSelected(false);
            for (BarcodeOrientation orientation : barcode.getOrientations())
            {
                if (orientation == BarcodeOrientation.TopToBottom)
                {
                    chkTopToBottom.setSelected(true);
                }
                if (orientation == BarcodeOrientation.BottomToTop)
                {
                    chkBottomToTop.setSelected(true);
                }
                if (orientation == BarcodeOrientation.LeftToRight)
                {
                    chkLeftToRight.setSelected(true);
                }
                if (orientation == BarcodeOrientation.RightToLeft)
                {
                    chkRightToLeft.setSelected(true);
                }
            }

            // Load the search rectangle for this profile.
            rectangle = barcode.getRectangle();
            
            setRectangle(rectangle);

        }
        else
        {
            String prot = messages[7] + profile.getClass().getName();
            
            throw new RuntimeException(prot);
        }
    }

    @Override
    public void saveProfile(RecognitionProfile profile)
    {
        if (profile instanceof BarcodeRecognitionProfile)
        {
            // Clear the barcodes out and set all the checked barcode 
            // selections back into the profile.
            BarcodeRecognitionProfile barcode = (BarcodeRecognitionProfile)profile;
            barcode.getTypes().clear();
            Object[] barcodes = lstBarcodes.getCheckBoxListSelectedValues();
            for(int n = 0; n < barcodes.length; n++)
            {
                BarcodeType type = (BarcodeType)barcodes[n];
                barcode.getTypes().add(type);
            }
            
             // Process the combo box selection
            barcode.setDetectOnPageSide(getPageSide());

            // Process each of the orientation checkboxes to find which ones
            // need to be added to the set of orientations.
            Set<BarcodeOrientation> orientations = new HashSet<>();
            if (chkTopToBottom.isSelected()) 
            {
                orientations.add(BarcodeOrientation.TopToBottom);
            }
            if (chkBottomToTop.isSelected())
            {
                orientations.add(BarcodeOrientation.BottomToTop);
            }
            if (chkLeftToRight.isSelected()) 
            {
                orientations.add(BarcodeOrientation.LeftToRight);
            }
            if (chkRightToLeft.isSelected())
            {
                orientations.add(BarcodeOrientation.RightToLeft);
            }
            barcode.setOrientations(orientations);
            
            // Set the search rectangle into the profile.
            barcode.setRectangle(rectangle);

        }
        else
        {
            String prot = messages[22] + profile.getClass().getName();
            
            throw new RuntimeException(prot);
        }
    }

    @Override
    public boolean check()
    {
        if(lstBarcodes.getCheckBoxListSelectedValues().length == 0)
        {
            JOptionPane.showMessageDialog(this, getTransMsg(messages[16]));
            lstBarcodes.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Sets the page side into the page side combo box. A null value will
     * equate to both sides.
     * 
     * @param side The page side. Null means both sides.
     */
    private void setPageSide(Side side)
    {
        cmbPage.setSelectedItem(side == null ? bothSides : side);
    }

    /**
     * 
     * @return The page side that barcode should start to be detected from.
     *         A null value equates to both sides.
     */
    private Side getPageSide()
    {
        Object obj = cmbPage.getSelectedItem();
        if (obj == bothSides)
        {
            return null;
        }
        return (Side)obj;
    }

    /**
     * Sets the text field with the values of the passed rectangle, converting 
     * the values over to percentages. If null is passed in to the rectangle, 
     * then a translated placeholder text is displayed.
     * 
     * @param rec The rectangle to display, null gives the placeholder text.
     */
    private void setRectangle(Rectangle2D.Double rec)
    {
        // Reset the rectangle initial search area text field
        NumberFormat nfmt = NumberFormat.getNumberInstance();
        String text = rec != null 
                  ? String.format(
                messages[11], 
                nfmt.format(rec.x * 100.0),
                nfmt.format(rec.y * 100.0),
                nfmt.format((rec.x + rec.width) * 100.0),
                nfmt.format((rec.y + rec.height) * 100.0))
                  : getTransMsg(messages[24]);
        txtRectangle.setText(text);
    }

    private void initComponents()//GEN-BEGIN:initComponents
    {

        lblBarcode = new JLabel();
        jScrollPane1 = new JScrollPane();
        lstBarcodes = new CheckBoxList();
        pnlCommon = new JPanel();
        lblPageSide = new JLabel();
        cmbPage = new ITComboBox();
        lblOrientations = new JLabel();
        chkLeftToRight = new JCheckBox();
        chkRightToLeft = new JCheckBox();
        chkTopToBottom = new JCheckBox();
        chkBottomToTop = new JCheckBox();
        lblRectangle = new JLabel();
        txtRectangle = new JTextField();
        cmdClearRect = new JButton();
        cmdSetRect = new JButton();

        setName(messages[3]); // NOI18N

        lblBarcode.setText(messages[8]); // NOI18N
        lblBarcode.setName(messages[6]); // NOI18N

        jScrollPane1.setEnabled(false);
        jScrollPane1.setName(messages[29]); // NOI18N

        lstBarcodes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstBarcodes.setClickInCheckBoxOnly(false);
        lstBarcodes.setDragEnabled(true);
        lstBarcodes.setLayoutOrientation(JList.VERTICAL_WRAP);
        lstBarcodes.setName(messages[30]); // NOI18N
        lstBarcodes.setVisibleRowCount(0);
        jScrollPane1.setViewportView(lstBarcodes);

        pnlCommon.setName(messages[32]); // NOI18N

        lblPageSide.setText(messages[1]); // NOI18N
        lblPageSide.setName(messages[18]); // NOI18N

        cmbPage.setName(messages[2]); // NOI18N

        lblOrientations.setText(messages[27]); // NOI18N
        lblOrientations.setName(messages[4]); // NOI18N

        chkLeftToRight.setText(messages[19]); // NOI18N
        chkLeftToRight.setName(messages[20]); // NOI18N

        chkRightToLeft.setText(messages[15]); // NOI18N
        chkRightToLeft.setName(messages[21]); // NOI18N

        chkTopToBottom.setText(messages[28]); // NOI18N
        chkTopToBottom.setName(messages[9]); // NOI18N

        chkBottomToTop.setText(messages[23]); // NOI18N
        chkBottomToTop.setName(messages[17]); // NOI18N

        lblRectangle.setText(messages[26]); // NOI18N
        lblRectangle.setName(messages[10]); // NOI18N

        txtRectangle.setEditable(false);
        txtRectangle.setName(messages[25]); // NOI18N

        cmdClearRect.setText(messages[12]); // NOI18N
        cmdClearRect.setName(messages[13]); // NOI18N
        cmdClearRect.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdClearRectActionPerformed(evt);
            }
        });

        cmdSetRect.setText(messages[31]); // NOI18N
        cmdSetRect.setName(messages[14]); // NOI18N
        cmdSetRect.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdSetRectActionPerformed(evt);
            }
        });

        GroupLayout pnlCommonLayout = new GroupLayout(pnlCommon);
        pnlCommon.setLayout(pnlCommonLayout);
        pnlCommonLayout.setHorizontalGroup(
            pnlCommonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCommonLayout.createSequentialGroup()
                .addGroup(pnlCommonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblPageSide)
                    .addComponent(lblOrientations)
                    .addComponent(lblRectangle))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlCommonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlCommonLayout.createSequentialGroup()
                        .addGroup(pnlCommonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(pnlCommonLayout.createSequentialGroup()
                                .addComponent(chkLeftToRight)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chkRightToLeft)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chkTopToBottom)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chkBottomToTop))
                            .addComponent(cmbPage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(pnlCommonLayout.createSequentialGroup()
                        .addComponent(txtRectangle)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdClearRect)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdSetRect)))
                .addGap(0, 0, 0))
        );

        pnlCommonLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {chkBottomToTop, chkLeftToRight, chkRightToLeft, chkTopToBottom});

        pnlCommonLayout.setVerticalGroup(
            pnlCommonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlCommonLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlCommonLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblPageSide)
                    .addComponent(cmbPage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCommonLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblOrientations)
                    .addComponent(chkLeftToRight)
                    .addComponent(chkTopToBottom)
                    .addComponent(chkBottomToTop)
                    .addComponent(chkRightToLeft))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCommonLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblRectangle)
                    .addComponent(txtRectangle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmdSetRect)
                    .addComponent(cmdClearRect)))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(lblBarcode)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jScrollPane1)
            .addComponent(pnlCommon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(lblBarcode)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlCommon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }//GEN-END:initComponents

    private void cmdSetRectActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdSetRectActionPerformed
    {//GEN-HEADEREND:event_cmdSetRectActionPerformed
        // Show a dialog that allows the user to input values to set a search
        // rectangle.
        RectangleEditDialog edit = new RectangleEditDialog(
                SwingUtilities.getWindowAncestor(BarcodeConfigPanel.this),
                true);
        edit.setRectangle(rectangle);
        edit.setLocationRelativeTo(SwingUtilities.getWindowAncestor(BarcodeConfigPanel.this));
        edit.pack();
        edit.setVisible(true);
        
        // If an OK option out of the dialog then set the returned rectangle
        // onto this form.
        if (edit.OK)
        {
            rectangle = edit.getRectangle();
            setRectangle(rectangle);
        }
    }//GEN-LAST:event_cmdSetRectActionPerformed

    private void cmdClearRectActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdClearRectActionPerformed
    {//GEN-HEADEREND:event_cmdClearRectActionPerformed
        // Clear the search rectangle and update the text box with the change
        rectangle = null;
        setRectangle(rectangle);
    }//GEN-LAST:event_cmdClearRectActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox chkBottomToTop;
    private JCheckBox chkLeftToRight;
    private JCheckBox chkRightToLeft;
    private JCheckBox chkTopToBottom;
    private ITComboBox cmbPage;
    private JButton cmdClearRect;
    private JButton cmdSetRect;
    private JScrollPane jScrollPane1;
    private JLabel lblBarcode;
    private JLabel lblOrientations;
    private JLabel lblPageSide;
    private JLabel lblRectangle;
    private CheckBoxList lstBarcodes;
    private JPanel pnlCommon;
    private JTextField txtRectangle;
    // End of variables declaration//GEN-END:variables

    /**
     * Sets the search rectangle that is used to contain the scan area to look 
     * for.
     */
    private Rectangle2D.Double rectangle = null;

    /**
     * Combo box item standing for both page sides. It is stored as a null
     * page side in the profile.
     */
    private Object bothSides = new Object()
    {
        private static final String[] texts;

        static
        {
            String[] decoded = new String[2];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\u000e';
            int position = -1;
            while (true)
            {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                for (int n = 0; n < chars.length; n++)
                {
                    int mask;
                    switch (n % 7)
                    {
                        case 0:
                            mask = 77;
                            break;
                        case 1:
                            mask = 123;
                            break;
                        case 2:
                            mask = 52;
                            break;
                        case 3:
                            mask = 17;
                            break;
                        case 4:
                            mask = 60;
                            break;
                        case 5:
                            mask = 15;
                            break;
                        default:
                            mask = 85;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ (46 ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) >= dataLength)
                {
                    break;
                }
                chunkLength = data.charAt(position);
            }
            texts = decoded;
        }

        @Override
        public String toString()
        {
            String msg = getTransMsg(texts[0]);
            if (msg != Translator.NOT_FOUND)
            {
                return msg;
            }
            else
            {
                return texts[1];
            }
        }
    };
}
