package scanclient.gui.designer;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;

import scanclient.util.ColorUtils;
import scanclient.util.ImageUtils;

import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.utils.SwingUtils;

/**
 * Edit panel for train images section
 */
public class TrainImagesEditPanel extends PanelEx {
    
    /**
     * LOGGER
     */
    
    static Logger logger = Logger.getLogger(TrainImagesEditPanel.class);

    /**
     * Fields
     */

    File baseDir;

    /**
     * Icons
     */
    
    static BufferedImage addIcon = null;
    
    /**
     * Callbacks
     */

    Runnable addTrainImagesCallback;

    /**
     * Contructor
     */
    
    public TrainImagesEditPanel(File baseDir) {
        initComponents();
        
        translate();
        
        this.baseDir = baseDir;
        
        thumbsView.pcs.addPropertyChangeListener(stringTable[3], (evt) -> {
            int size = (int)evt.getNewValue();
            String label;
            
            if (size == 0) {
                label = getTransMsg(stringTable[1]);
            } else if (size == 1) {
                label = getTransMsg(stringTable[11]);
            } else {
            	label = getTransMsg(stringTable[9], size);
            }
            
            lblTrainImagesCount.setText(label);
        });
    }
    
    /**
     * Load theme
     */
    
    public void applyTheme(GuiTheme theme) {
        setOpaque(false);
               
        pnlTop.setBackgroundPainter(theme.getTopPanelPainter());
        pnlTop.setBorder(theme.createEmptyBorder(10));
        
        Color buttonColor = ColorUtils.setLuma(theme.getBaseColor(), 80);
        cmdAdd.setForeground(buttonColor);
        BufferedImage addIcons = ImageUtils.colorize(addIcon, buttonColor);
        cmdAdd.setIcon(new ImageIcon(addIcons));

        int padding = SwingUtils.adjustForScreenResolution(5);
        thumbsView.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));
        thumbsView.setBackground(Color.WHITE);
        thumbsView.setOpaque(false);

        thumbsView.defaultColor = theme.getIndexPaneFieldBorderColor();
        thumbsView.selectionColor = theme.getIndexPaneFieldBorderColor();

        theme.setupScrollPane(thumbsView);

        // Options button
        
        cmdOptions.setText("");
        cmdOptions.setIcon(new EllipsisIcon());
        theme.setupToolbarButtons(Arrays.asList(new Component[]{cmdOptions}), true, 1.0f, false);
    }
    
    /**
     * Set add train images callback
     */
    
    public void setTrainImagesCallback(Runnable callback) {
        addTrainImagesCallback = callback;
    }

    /**
     * Get options button
     */
    
    public JButton getOptionsButton() {
        return cmdOptions;
    }
    
    /**
     * Get thumbnails view
     */
    
    public ThumbnailsView getThumbnailsView() {
        return thumbsView;
    }

    /**
     * Add
     */
    
    @Action
    public void add() {
    	addTrainImagesCallback.run();
    }

    /**
     * << Generated code >>
     */
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTop = new daltetec.gui.components.PanelEx();
        cmdAdd = new com.jidesoft.swing.JideButton();
        lblTrainImagesCount = new javax.swing.JLabel();
        cmdOptions = new javax.swing.JButton();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        spThumbsView = new javax.swing.JScrollPane();
        thumbsView = new scanclient.gui.designer.ThumbnailsView();

        setLayout(new java.awt.BorderLayout());

        pnlTop.setBackground(new java.awt.Color(255, 255, 255));
        pnlTop.setName(stringTable[13]); // NOI18N
        pnlTop.setLayout(new java.awt.GridBagLayout());

        ActionMap actionMap = Application.getInstance().getContext().getActionMap(TrainImagesEditPanel.class, this);
        cmdAdd.setAction(actionMap.get(stringTable[6])); // NOI18N
        cmdAdd.setBorder(null);
        cmdAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource(stringTable[14]))); // NOI18N
        cmdAdd.setText(stringTable[19]); // NOI18N
        cmdAdd.setButtonStyle(3);
        cmdAdd.setDoubleBuffered(true);
        cmdAdd.setFocusPainted(false);
        cmdAdd.setFocusable(false);
        cmdAdd.setIconTextGap(3);
        cmdAdd.setName(stringTable[10]); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        pnlTop.add(cmdAdd, gridBagConstraints);

        lblTrainImagesCount.setFont(lblTrainImagesCount.getFont().deriveFont(lblTrainImagesCount.getFont().getSize()-2f));
        lblTrainImagesCount.setText(stringTable[12]); // NOI18N
        lblTrainImagesCount.setName(stringTable[0]); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 10);
        pnlTop.add(lblTrainImagesCount, gridBagConstraints1);

        cmdOptions.setText(stringTable[4]); // NOI18N
        cmdOptions.setBorderPainted(false);
        cmdOptions.setIconTextGap(0);
        cmdOptions.setMargin(new java.awt.Insets(2, 2, 2, 2));
        cmdOptions.setName(stringTable[15]); // NOI18N
        cmdOptions.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 3;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.BASELINE;
        gridBagConstraints2.insets = new java.awt.Insets(0, 0, 0, 10);
        pnlTop.add(cmdOptions, gridBagConstraints2);

        filler1.setName(stringTable[17]); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new java.awt.Insets(0, 0, 0, 10);
        pnlTop.add(filler1, gridBagConstraints3);

        add(pnlTop, stringTable[7]); // NOI18N

        spThumbsView.setBorder(null);
        spThumbsView.setName(stringTable[2]); // NOI18N
        spThumbsView.setOpaque(false);

        thumbsView.setName(stringTable[16]); // NOI18N
        spThumbsView.setViewportView(thumbsView);

        add(spThumbsView, stringTable[18]); // NOI18N
    }// </editor-fold>//GEN-END:initComponents
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.jidesoft.swing.JideButton cmdAdd;
    private javax.swing.JButton cmdOptions;
    private javax.swing.Box.Filler filler1;
    private javax.swing.JLabel lblTrainImagesCount;
    private daltetec.gui.components.PanelEx pnlTop;
    private javax.swing.JScrollPane spThumbsView;
    private scanclient.gui.designer.ThumbnailsView thumbsView;
    // End of variables declaration//GEN-END:variables
    
    /**
     * Constant table
     */
    
    private static final String[] stringTable;

    static {
        String[] result = new String[20];
        int stringTableIndex = 0;
        String encoded = "";
        char chunkLength = '\u0013';
        int position = -1;
        int seed = 33;
        boolean lastPart = false;

        while (true)
        {
            position++;
            char[] buf = encoded.substring(position, position + chunkLength).toCharArray();

            for (int bufPos = 0; bufPos < buf.length; bufPos++)
            {
                int key;
                switch (bufPos % 7) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 96;
                        break;
                    case 4:
                        key = 11;
                        break;
                    case 5:
                        key = 66;
                        break;
                    default:
                        key = 108;
                        break;
                }
                buf[bufPos] = (char)(buf[bufPos] ^ (seed ^ key));
            }

            result[stringTableIndex++] = new String(buf).intern();

            // Each following chunk is prefixed by its length
            if ((position += chunkLength) < encoded.length())
            {
                chunkLength = encoded.charAt(position);
                continue;
            }

            if (lastPart)
            {
                break;
            }

            // Second part of the table uses another seed
            lastPart = true;
            encoded = "";
            chunkLength = '\u0006';
            position = -1;
            seed = 80;
        }

        stringTable = result;

        // Read add icon
        try {
        	addIcon = ImageUtils.toCompatibleImage(ImageIO.read(TrainImagesEditPanel.class.getResource(stringTable[8])));
        } catch (Exception e) {
        	logger.error(stringTable[5], e);
        }
    }
};
