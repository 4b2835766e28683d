package scanclient.gui;

import com.miriria.tc.model.object.ImageColorMode;
import com.jidesoft.action.Chevron;
import com.jidesoft.action.CommandBar;
import com.jidesoft.action.CommandBarSeparator;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideToggleButton;
import com.jidesoft.swing.JideToggleSplitButton;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.gui.actions.AbstractContextAction;
import scanclient.gui.actions.DeleteSelectedNodesAction;
import scanclient.gui.actions.DeskewPagesAction;
import scanclient.gui.actions.InvertPagesAction;
import scanclient.gui.actions.RedoLastImageAction;
import scanclient.gui.actions.RemoveBlackBorderAction;
import scanclient.gui.actions.RestoreOriginalImageAction;
import scanclient.gui.actions.RestorePreviousImageAction;
import scanclient.gui.actions.RotatePageAction;
import scanclient.gui.actions.SingleNodeContext;
import scanclient.gui.annotations.AnnotationManager;
import scanclient.gui.model.AccessRights;
import scanclient.gui.utils.CurvesPanel;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.ImageManipulation;
import scanclient.model.Page;
import scanclient.model.WNode;
import scanclient.util.translate.R2LUtils;

import daltetec.extract.OCRLangSetting;
import daltetec.gui.GuiConfig;
import daltetec.gui.components.ImagePanel;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.ComponentUtils;
import daltetec.gui.utils.SwingUtils;

@SuppressWarnings("serial")
public class ImageToolsPanel extends CurvesPanel {


    static Icon rotateLeft90Icon;
    static Icon rotateRight90Icon;
    static Icon rotate180Icon;
    static Icon invertImageIcon;
    static Icon deletePageIcon;
    static Icon deskewIcon;
    static Icon undoImageIcon;
    static Icon redoImageIcon;

    private WeakReference<ImagePanel> imgPnlRef;
    private Page page;
    private boolean zoneIndexingMode = false;
    private final IBatchActions batchActionsImpl;

    private final List<Component> buttons;

    public void hideAllButtonsExceptZoom() {
        cmdRotateLeft90.setVisible(false);
        cmdRotateRight90.setVisible(false);
        cmdRotate180.setVisible(false);
        cmdInvert.setVisible(false);
        cmdDeskew.setVisible(false);
        cmdRemoveBlackBorder.setVisible(false);
        cmdRedoImage.setVisible(false);
        cmdUndoImage.setVisible(false);
        viewAnnotations.setVisible(false);
        editAnnotations.setVisible(false);
        cmdInvert.setVisible(false);
        cmdExtract.setVisible(false);
        cmdAdjust.setVisible(false);
        cmdDeleteImage.setVisible(false);
        cmdRBOcr.setVisible(false);
        cmdEDocView.setVisible(false);
        cmdPrevDoc.setVisible(false);
        cmdPrevFolder.setVisible(false);
        cmdPrevPage.setVisible(false);
        cmdNextDoc.setVisible(false);
        cmdNextFolder.setVisible(false);
        cmdNextPage.setVisible(false);
        txtPage.setVisible(false);
        cmdMDV.setVisible(false);
        sepNavigation.setVisible(false);
        sepMDV.setVisible(false);
        sepZoom.setVisible(false);
        sepRotate.setVisible(false);
        sepAnnotations.setVisible(false);
        sepAdjustments.setVisible(false);
        sepRBOcr.setVisible(false);
    }

    /** Creates the image tools panel. */
    public ImageToolsPanel(IBatchActions batchActions) {
        initComponents();
        toolbar.setFloatable(false);
        toolbar.setOpaque(false);
        translate();
        this.batchActionsImpl = batchActions;
        cmdEDocView.setSelected(AppConfig.getPreferences().getBoolean(strings[72],true));

        if (AccessRights.getInstance()!=null)
        AccessRights.getInstance().addListener(getGuiControllerListener());

        setButtonsVisibility();

        //flip buttons if writing from right to left
        R2LUtils.autoFlipComponentImage(cmdPrevFolder);
        R2LUtils.autoFlipComponentImage(cmdPrevDoc);
        R2LUtils.autoFlipComponentImage(cmdPrevPage);
        R2LUtils.autoFlipComponentImage(cmdNextFolder);
        R2LUtils.autoFlipComponentImage(cmdNextDoc);
        R2LUtils.autoFlipComponentImage(cmdNextPage);
        R2LUtils.autoFlipComponentImage(cmdUndoImage);
        R2LUtils.autoFlipComponentImage(cmdRedoImage);
        buttons = ComponentUtils.getAllContainedComponents(toolbar);
        for (Component comp : buttons) {
            if (comp instanceof JideButton) {
                JideButton btn = (JideButton) comp;
                int margin = SwingUtils.adjustForScreenResolution(4);
                btn.setMargin(new Insets(margin, margin, margin, margin));
            }
        }
    }

    private PropertyChangeListener guiControllerListener;
    private PropertyChangeListener getGuiControllerListener() {
        if (guiControllerListener == null) {
            guiControllerListener = new PropertyChangeListener() {

                private static final String[] propertyNames;
                static {
                    String[] values = new String[4];
                    int count = unpack(values, 0, "", '\t', 6, new int[] {87, 78, 46, 41, 97, 56, 63});
                    unpack(values, count, "", '\u000f', 20, new int[] {87, 78, 46, 41, 97, 56, 63});
                    propertyNames = values;
                }

                public void propertyChange(PropertyChangeEvent evt) {
                    String name = evt.getPropertyName();
                    if (name.equals(propertyNames[1])
                            || name.equals(propertyNames[0])
                            || name.equals(propertyNames[3])
                            || name.equals(propertyNames[2])) {
                        setButtonsVisibility();
                    }
                }
            };
        }

        return guiControllerListener;
    }

    public void applyTheme(GuiTheme theme) {
        toolbar.setBorder(null);
        setBackground(theme.getImageToolsBackground());
        setBackgroundPainter(theme.getImageToolsPainter());
        setFixedCurves(true);
        setPaintCurves(false);
        
        theme.setupToolbarButtons(buttons, false, 1f, false);
        
        List<Component> comps = ComponentUtils.getAllContainedComponents(toolbar);
        for (Component comp : comps) {
            if (comp instanceof Chevron) {
                Chevron chev = (Chevron) comp;
                final JideMenu.PopupMenuCustomizer customizer = chev.getPopupMenuCustomizer();

                chev.setPopupMenuCustomizer(new JideMenu.PopupMenuCustomizer() {

                    public void customize(JPopupMenu popup) {
                        customizer.customize(popup);
                        popup.getComponent(0).setBackground(ThemeManager.getInstance().getCurrentTheme().getImageToolsBackground());
                        ((JComponent) popup.getComponent(0)).setOpaque(true);
                    }
                });
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        cmdGroupZoom = new javax.swing.ButtonGroup();
        toolbar = new CommandBar(strings[94]);
        cmdPrevFolder = new JideButton();
        cmdPrevDoc = new JideButton();
        cmdPrevPage = new JideButton();
        txtPage = new JTextField();
        cmdNextPage = new JideButton();
        cmdNextDoc = new JideButton();
        cmdNextFolder = new JideButton();
        sepNavigation = new CommandBarSeparator();
        cmdMDV = new JideButton();
        sepMDV = new CommandBarSeparator();
        cmdFitWidth = new JideToggleButton();
        cmdFitHeight = new JideToggleButton();
        cmdFitPage = new JideToggleButton();
        cmdZoom100 = new JideToggleButton();
        sepPageView = new CommandBarSeparator();
        cmdZoomOut = new JideButton();
        sliderZoom = new JSlider();
        cmdZoomIn = new JideButton();
        sepZoom = new CommandBarSeparator();
        cmdRotateLeft90 = new JideButton();
        cmdRotateRight90 = new JideButton();
        cmdRotate180 = new JideButton();
        sepRotate = new CommandBarSeparator();
        viewAnnotations = new JideToggleButton();
        editAnnotations = new JideToggleButton();
        sepAnnotations = new CommandBarSeparator();
        cmdInvert = new JideButton();
        cmdExtract = new JideToggleButton();
        cmdAdjust = new JideButton();
        cmdDeskew = new JideButton();
        cmdRemoveBlackBorder = new JideButton();
        cmdUndoImage = new JideSplitButton();
        cmdRedoImage = new JideButton();
        sepAdjustments = new CommandBarSeparator();
        cmdRBOcr = new JideToggleSplitButton();
        sepRBOcr = new CommandBarSeparator();
        cmdEDocView = new JideToggleButton();
        cmdDeleteImage = new JideButton();

        setLayout(new java.awt.BorderLayout());

        toolbar.setBorderPainted(false);
        toolbar.setFocusable(false);
        toolbar.setName(strings[86]); // NOI18N

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(ImageToolsPanel.class);
        cmdPrevFolder.setIcon(resourceMap.getIcon(strings[7])); // NOI18N
        cmdPrevFolder.setFocusPainted(false);
        cmdPrevFolder.setFocusable(false);
        cmdPrevFolder.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdPrevFolder.setName(strings[3]); // NOI18N
        cmdPrevFolder.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(cmdPrevFolder);

        cmdPrevDoc.setIcon(resourceMap.getIcon(strings[67])); // NOI18N
        cmdPrevDoc.setFocusPainted(false);
        cmdPrevDoc.setFocusable(false);
        cmdPrevDoc.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdPrevDoc.setName(strings[77]); // NOI18N
        cmdPrevDoc.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(cmdPrevDoc);

        cmdPrevPage.setIcon(resourceMap.getIcon(strings[15])); // NOI18N
        cmdPrevPage.setFocusPainted(false);
        cmdPrevPage.setFocusable(false);
        cmdPrevPage.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdPrevPage.setName(strings[26]); // NOI18N
        cmdPrevPage.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(cmdPrevPage);

        txtPage.setText(resourceMap.getString(strings[29])); // NOI18N
        txtPage.setMaximumSize(new java.awt.Dimension(30, 22));
        txtPage.setMinimumSize(new java.awt.Dimension(30, 22));
        txtPage.setName(strings[76]); // NOI18N
        txtPage.setPreferredSize(new java.awt.Dimension(30, 22));
        toolbar.add(txtPage);

        cmdNextPage.setIcon(resourceMap.getIcon(strings[44])); // NOI18N
        cmdNextPage.setFocusPainted(false);
        cmdNextPage.setFocusable(false);
        cmdNextPage.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdNextPage.setName(strings[75]); // NOI18N
        cmdNextPage.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(cmdNextPage);

        cmdNextDoc.setIcon(resourceMap.getIcon(strings[68])); // NOI18N
        cmdNextDoc.setFocusPainted(false);
        cmdNextDoc.setFocusable(false);
        cmdNextDoc.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdNextDoc.setName(strings[22]); // NOI18N
        cmdNextDoc.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(cmdNextDoc);

        cmdNextFolder.setIcon(resourceMap.getIcon(strings[25])); // NOI18N
        cmdNextFolder.setFocusPainted(false);
        cmdNextFolder.setFocusable(false);
        cmdNextFolder.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdNextFolder.setName(strings[54]); // NOI18N
        cmdNextFolder.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(cmdNextFolder);

        sepNavigation.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        sepNavigation.setMaximumSize(new java.awt.Dimension(2, 32767));
        sepNavigation.setMinimumSize(new java.awt.Dimension(2, 100));
        sepNavigation.setName(strings[80]); // NOI18N
        toolbar.add(sepNavigation);

        cmdMDV.setIcon(resourceMap.getIcon(strings[24])); // NOI18N
        cmdMDV.setFocusPainted(false);
        cmdMDV.setFocusable(false);
        cmdMDV.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdMDV.setName(strings[52]); // NOI18N
        cmdMDV.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cmdMDV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdMDVActionPerformed(evt);
            }
        });
        toolbar.add(cmdMDV);

        sepMDV.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        sepMDV.setMaximumSize(new java.awt.Dimension(2, 32767));
        sepMDV.setMinimumSize(new java.awt.Dimension(2, 100));
        sepMDV.setName(strings[17]); // NOI18N
        toolbar.add(sepMDV);

        cmdFitWidth.setIcon(resourceMap.getIcon(strings[55])); // NOI18N
        cmdGroupZoom.add(cmdFitWidth);
        cmdFitWidth.setFocusPainted(false);
        cmdFitWidth.setFocusable(false);
        cmdFitWidth.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdFitWidth.setName(strings[14]); // NOI18N
        cmdFitWidth.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cmdFitWidth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdFitWidthActionPerformed(evt);
            }
        });
        toolbar.add(cmdFitWidth);

        cmdFitHeight.setIcon(resourceMap.getIcon(strings[50])); // NOI18N
        cmdGroupZoom.add(cmdFitHeight);
        cmdFitHeight.setFocusPainted(false);
        cmdFitHeight.setFocusable(false);
        cmdFitHeight.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdFitHeight.setName(strings[56]); // NOI18N
        cmdFitHeight.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cmdFitHeight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdFitHeightActionPerformed(evt);
            }
        });
        toolbar.add(cmdFitHeight);

        cmdFitPage.setIcon(resourceMap.getIcon(strings[89])); // NOI18N
        cmdGroupZoom.add(cmdFitPage);
        cmdFitPage.setFocusPainted(false);
        cmdFitPage.setFocusable(false);
        cmdFitPage.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdFitPage.setName(strings[19]); // NOI18N
        cmdFitPage.setSelected(true);
        cmdFitPage.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cmdFitPage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdFitPageActionPerformed(evt);
            }
        });
        toolbar.add(cmdFitPage);

        cmdZoom100.setIcon(resourceMap.getIcon(strings[38])); // NOI18N
        cmdGroupZoom.add(cmdZoom100);
        cmdZoom100.setFocusPainted(false);
        cmdZoom100.setFocusable(false);
        cmdZoom100.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdZoom100.setName(strings[27]); // NOI18N
        cmdZoom100.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cmdZoom100.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdZoom100ActionPerformed(evt);
            }
        });
        toolbar.add(cmdZoom100);

        sepPageView.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        sepPageView.setMaximumSize(new java.awt.Dimension(2, 32767));
        sepPageView.setMinimumSize(new java.awt.Dimension(2, 100));
        sepPageView.setName(strings[95]); // NOI18N
        toolbar.add(sepPageView);

        cmdZoomOut.setIcon(resourceMap.getIcon(strings[48])); // NOI18N
        cmdZoomOut.setFocusPainted(false);
        cmdZoomOut.setFocusable(false);
        cmdZoomOut.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdZoomOut.setName(strings[63]); // NOI18N
        cmdZoomOut.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cmdZoomOut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdZoomOutActionPerformed(evt);
            }
        });
        toolbar.add(cmdZoomOut);

        sliderZoom.setForeground(resourceMap.getColor(strings[87])); // NOI18N
        sliderZoom.setMajorTickSpacing(500);
        sliderZoom.setMaximum(1000);
        sliderZoom.setFocusable(false);
        sliderZoom.setMaximumSize(new java.awt.Dimension(45, 24));
        sliderZoom.setMinimumSize(new java.awt.Dimension(45, 24));
        sliderZoom.setName(strings[13]); // NOI18N
        sliderZoom.setOpaque(false);
        sliderZoom.setPreferredSize(new java.awt.Dimension(45, 24));
        sliderZoom.setRequestFocusEnabled(false);
        sliderZoom.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                sliderZoomMouseReleased(evt);
            }
        });
        sliderZoom.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                sliderZoomStateChanged(evt);
            }
        });
        sliderZoom.addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                sliderZoomVetoableChange(evt);
            }
        });
        toolbar.add(sliderZoom);

        cmdZoomIn.setIcon(resourceMap.getIcon(strings[65])); // NOI18N
        cmdZoomIn.setFocusPainted(false);
        cmdZoomIn.setFocusable(false);
        cmdZoomIn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdZoomIn.setName(strings[60]); // NOI18N
        cmdZoomIn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cmdZoomIn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdZoomInActionPerformed(evt);
            }
        });
        toolbar.add(cmdZoomIn);

        sepZoom.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        sepZoom.setMaximumSize(new java.awt.Dimension(2, 32767));
        sepZoom.setMinimumSize(new java.awt.Dimension(2, 100));
        sepZoom.setName(strings[78]); // NOI18N
        toolbar.add(sepZoom);

        cmdRotateLeft90.setIcon(resourceMap.getIcon(strings[10])); // NOI18N
        cmdRotateLeft90.setFocusPainted(false);
        cmdRotateLeft90.setFocusable(false);
        cmdRotateLeft90.setName(strings[32]); // NOI18N
        cmdRotateLeft90.setHideActionText(true);
        toolbar.add(cmdRotateLeft90);

        cmdRotateRight90.setIcon(resourceMap.getIcon(strings[64])); // NOI18N
        cmdRotateRight90.setFocusPainted(false);
        cmdRotateRight90.setFocusable(false);
        cmdRotateRight90.setName(strings[0]); // NOI18N
        cmdRotateRight90.setHideActionText(true);
        toolbar.add(cmdRotateRight90);

        cmdRotate180.setIcon(resourceMap.getIcon(strings[39])); // NOI18N
        cmdRotate180.setFocusPainted(false);
        cmdRotate180.setFocusable(false);
        cmdRotate180.setName(strings[57]); // NOI18N
        cmdRotate180.setHideActionText(true);
        toolbar.add(cmdRotate180);

        sepRotate.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        sepRotate.setMaximumSize(new java.awt.Dimension(2, 32767));
        sepRotate.setMinimumSize(new java.awt.Dimension(2, 100));
        sepRotate.setName(strings[69]); // NOI18N
        toolbar.add(sepRotate);

        viewAnnotations.setIcon(resourceMap.getIcon(strings[46])); // NOI18N
        viewAnnotations.setSelected(true);
        viewAnnotations.setText(resourceMap.getString(strings[84])); // NOI18N
        viewAnnotations.setContentAreaFilled(false);
        viewAnnotations.setFocusable(false);
        viewAnnotations.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        viewAnnotations.setName(strings[8]); // NOI18N
        viewAnnotations.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        viewAnnotations.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                viewAnnotationsActionPerformed(evt);
            }
        });
        toolbar.add(viewAnnotations);

        editAnnotations.setIcon(resourceMap.getIcon(strings[53])); // NOI18N
        editAnnotations.setText(resourceMap.getString(strings[93])); // NOI18N
        editAnnotations.setContentAreaFilled(false);
        editAnnotations.setFocusable(false);
        editAnnotations.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        editAnnotations.setName(strings[40]); // NOI18N
        editAnnotations.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        editAnnotations.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editAnnotationsActionPerformed(evt);
            }
        });
        toolbar.add(editAnnotations);

        sepAnnotations.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        sepAnnotations.setMaximumSize(new java.awt.Dimension(2, 32767));
        sepAnnotations.setMinimumSize(new java.awt.Dimension(2, 100));
        sepAnnotations.setName(strings[70]); // NOI18N
        toolbar.add(sepAnnotations);

        cmdInvert.setIcon(resourceMap.getIcon(strings[61])); // NOI18N
        cmdInvert.setFocusPainted(false);
        cmdInvert.setFocusable(false);
        cmdInvert.setName(strings[28]); // NOI18N
        cmdInvert.setHideActionText(true);
        toolbar.add(cmdInvert);

        cmdExtract.setIcon(resourceMap.getIcon(strings[51])); // NOI18N
        cmdExtract.setFocusPainted(false);
        cmdExtract.setFocusable(false);
        cmdExtract.setName(strings[11]); // NOI18N
        cmdExtract.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdExtractActionPerformed(evt);
            }
        });
        toolbar.add(cmdExtract);

        sepAdjustments.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        sepAdjustments.setMaximumSize(new java.awt.Dimension(2, 32767));
        sepAdjustments.setMinimumSize(new java.awt.Dimension(2, 100));
        sepAdjustments.setName(strings[31]); // NOI18N
        toolbar.add(sepAdjustments);

        cmdAdjust.setIcon(resourceMap.getIcon(strings[34])); // NOI18N
        cmdAdjust.setFocusPainted(false);
        cmdAdjust.setFocusable(false);
        cmdAdjust.setName(strings[83]); // NOI18N
        cmdAdjust.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAdjustActionPerformed(evt);
            }
        });
        toolbar.add(cmdAdjust);

        cmdDeskew.setIcon(resourceMap.getIcon(strings[41])); // NOI18N
        cmdDeskew.setFocusPainted(false);
        cmdDeskew.setFocusable(false);
        cmdDeskew.setName(strings[20]); // NOI18N
        cmdDeskew.setHideActionText(true);
        toolbar.add(cmdDeskew);

        cmdRemoveBlackBorder.setIcon(resourceMap.getIcon(strings[2])); // NOI18N
        cmdRemoveBlackBorder.setFocusPainted(false);
        cmdRemoveBlackBorder.setFocusable(false);
        cmdRemoveBlackBorder.setName(strings[9]); // NOI18N
        cmdRemoveBlackBorder.setHideActionText(true);
        cmdRemoveBlackBorder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                getRemoveBlackBorderPopup().show(cmdRemoveBlackBorder, 0, cmdRemoveBlackBorder.getHeight());
            }
        });
        toolbar.add(cmdRemoveBlackBorder);
        getRemoveBlackBorderPopup();

        cmdUndoImage.setIcon(undoImageIcon);
        cmdUndoImage.setFocusPainted(false);
        cmdUndoImage.setFocusable(false);
        cmdUndoImage.setName(strings[62]); // NOI18N
        cmdUndoImage.setHideActionText(true);
        toolbar.add(cmdUndoImage);
        mnuRestorePreviousImage = new JMenuItem();
        mnuRestorePreviousImage.setFont(mnuRestorePreviousImage.getFont().deriveFont(Font.BOLD));
        cmdUndoImage.add(mnuRestorePreviousImage);
        mnuRestoreOriginalImage = new JMenuItem();
        cmdUndoImage.add(mnuRestoreOriginalImage);

        cmdRedoImage.setIcon(redoImageIcon);
        cmdRedoImage.setFocusPainted(false);
        cmdRedoImage.setFocusable(false);
        cmdRedoImage.setName(strings[85]); // NOI18N
        cmdRedoImage.setHideActionText(true);
        toolbar.add(cmdRedoImage);

        sepAdjustments.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        sepAdjustments.setMaximumSize(new java.awt.Dimension(2, 32767));
        sepAdjustments.setMinimumSize(new java.awt.Dimension(2, 100));
        sepAdjustments.setName(strings[6]); // NOI18N
        toolbar.add(sepAdjustments);

        cmdGroupOcr = new javax.swing.ButtonGroup();

        cmdRBOcr.setIcon(resourceMap.getIcon(strings[1])); // NOI18N
        cmdRBOcr.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
            }

            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
        });

        cmdRBOcr.setButtonStyle(0);
        cmdRBOcr.setEnabled(false);
        cmdRBOcr.setFocusPainted(false);
        cmdRBOcr.setFocusable(false);
        cmdRBOcr.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdRBOcr.setName(strings[4]); // NOI18N
        cmdRBOcr.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbar.add(cmdRBOcr);

        sepRBOcr.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        sepRBOcr.setMaximumSize(new java.awt.Dimension(2, 32767));
        sepRBOcr.setMinimumSize(new java.awt.Dimension(2, 100));
        sepRBOcr.setName(strings[88]); // NOI18N
        toolbar.add(sepRBOcr);

        cmdEDocView.setIcon(resourceMap.getIcon(strings[79])); // NOI18N
        cmdEDocView.setText(resourceMap.getString(strings[23])); // NOI18N
        cmdEDocView.setFocusable(false);
        cmdEDocView.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cmdEDocView.setName(strings[21]); // NOI18N
        cmdEDocView.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        cmdEDocView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdEDocViewActionPerformed(evt);
            }
        });
        toolbar.add(cmdEDocView);

        cmdDeleteImage.setIcon(resourceMap.getIcon(strings[71])); // NOI18N
        cmdDeleteImage.setText(resourceMap.getString(strings[36])); // NOI18N
        cmdDeleteImage.setFocusPainted(false);
        cmdDeleteImage.setFocusable(false);
        cmdDeleteImage.setName(strings[66]); // NOI18N
        cmdDeleteImage.setHideActionText(true);
        toolbar.add(cmdDeleteImage);

        add(toolbar, strings[81]); // NOI18N
    }

    final JPopupMenu getRemoveBlackBorderPopup() {
        if (popupRemoveBlackBorder == null) {
                popupRemoveBlackBorder = new JPopupMenu();
                mnuFillBlackBorder = new JMenuItem();
                popupRemoveBlackBorder.add(mnuFillBlackBorder);
                mnuCropBlackBorder = new JMenuItem();
                popupRemoveBlackBorder.add(mnuCropBlackBorder);
        }
        return popupRemoveBlackBorder;
    }

    final void cmdZoomOutActionPerformed(java.awt.event.ActionEvent evt) {
        ImagePanel prv = imgPnlRef.get();
        if (prv != null) {
            prv.setZoomLevel(Math.min(10.0F, (prv.getZoomLevel() * 0.9F)));
            cmdGroupZoom.clearSelection();
        }
    }

    final void cmdZoomInActionPerformed(java.awt.event.ActionEvent evt) {
        ImagePanel prv = imgPnlRef.get();
        if (prv != null) {
            prv.setZoomLevel(Math.min(10.0F, (prv.getZoomLevel() / 0.8F)));
            cmdGroupZoom.clearSelection();
        }
    }

    final void cmdFitWidthActionPerformed(java.awt.event.ActionEvent evt) {
        ImagePanel prv = imgPnlRef.get();
        if (prv != null) {
            prv.setStyle(ImagePanel.Style.FIT_WIDTH);
        }
    }

    final void cmdFitHeightActionPerformed(java.awt.event.ActionEvent evt) {
        ImagePanel prv = imgPnlRef.get();
        if (prv != null) {
            prv.setStyle(ImagePanel.Style.FIT_HEIGHT);
        }
    }

    final void cmdFitPageActionPerformed(java.awt.event.ActionEvent evt) {
        ImagePanel prv = imgPnlRef.get();
        if (prv != null) {
            prv.setStyle(ImagePanel.Style.FIT_PAGE);
        }
    }

    final void cmdZoom100ActionPerformed(java.awt.event.ActionEvent evt) {
        ImagePanel prv = imgPnlRef.get();
        if (prv != null) {
            prv.setZoomLevel(1f);
        }
    }
    float getMinZoom(float z) {
        ImagePanel imgPanel = imgPnlRef.get();
        float minZoom = 100F / imgPanel.getContentProvider().getContentWidth();
        return Math.max(z, minZoom);
    }

    int zoomValueToSliderValue() {
        ImagePanel imgpnl = imgPnlRef.get();
        float maxSliderVal = sliderZoom.getMaximum();
        final float pg200 = maxSliderVal / 2;
        final float pg1000 = 500;
        float z = imgpnl.getZoomLevel();
        if (z <= 1f) {
            return (int) (pg200 * z);
        } else {
            return (int) ((pg200
                    * (z - 1f) / 9f)
                    + pg200);
        }
    }

    float sliderValueToZoomValue() {
        float maxSliderVal = sliderZoom.getMaximum();
        final float pg200 = maxSliderVal / 2;
        float sliderVal = sliderZoom.getValue();
        float sliderPercent = sliderVal / 100f;

        if (sliderVal > (pg200 - 25f) && sliderVal < (pg200 + 15f)) {
            sliderVal = pg200;
            final int vint = (int) sliderVal;
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    sliderZoom.setValue(vint);
                }
            });
        }
        float zoom = 0;
        if (sliderVal <= pg200) {
            zoom = (sliderVal / pg200);
        } else {
            zoom = 1f + (9f * (sliderVal - pg200) / pg200);
        }


        return getMinZoom(zoom);
    }
    boolean muteZoomChange = false;

    final void sliderZoomStateChanged(ChangeEvent evt) {
        if (muteZoomChange) {
            return;
        }

        ImagePanel imgpnl = imgPnlRef.get();
        if (imgpnl != null) {
            imgpnl.setAnimatedZooming(false);
            imgpnl.setZoomLevel(sliderValueToZoomValue());
            imgpnl.setAnimatedZooming(true);
            cmdGroupZoom.clearSelection();
        }
    }

    final void sliderZoomVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        System.out.println(evt.getNewValue());
    }

    final void sliderZoomMouseReleased(java.awt.event.MouseEvent evt) {
        float sliderVal = sliderZoom.getValue();
        int sliderRange = sliderZoom.getMaximum();
        final float pg200 = sliderRange / 2;

        if (sliderVal > (pg200 - 25f) && sliderVal < (pg200 + 15f)) {
            sliderZoom.setValue((int) (pg200 + 1));
            sliderZoom.setValue((int) pg200);
        }
    }

    final void cmdEDocViewActionPerformed(java.awt.event.ActionEvent evt) {
        AppConfig.getPreferences().putBoolean(strings[43], cmdEDocView.isSelected());
    }

    final void viewAnnotationsActionPerformed(java.awt.event.ActionEvent evt) {
        ((ImageViewerPanel) getParent()).setAnnotationViewMode(viewAnnotations.isSelected());
    }

    final void cmdExtractActionPerformed(java.awt.event.ActionEvent evt) {

        ((ImageViewerPanel) getParent()).setCropMode(cmdExtract.isSelected());
    }

    final void cmdAdjustActionPerformed(ActionEvent evt) {
        //if this event was triggered by a component, pass its screen bounds
        //to the adjustment controls
        Rectangle refCompBounds = null;
        if (evt.getSource() instanceof JComponent){
            JComponent refComp  = (JComponent) evt.getSource();
            refCompBounds = refComp.getBounds();
            Point location = refComp.getLocation();
            SwingUtilities.convertPointToScreen(location, this);
            refCompBounds.x = location.x;
            refCompBounds.y = location.y;
        }

        ((ImageViewerPanel) getParent()).showImageAdjustmentControls(refCompBounds);
    }

    final void editAnnotationsActionPerformed(java.awt.event.ActionEvent evt) {
        AnnotationManager.getInstance().getPropertiesPanel().clearNewNodeTypeSelection();
        ((ImageViewerPanel) getParent()).setAnnotationEditMode(editAnnotations.isSelected());
        updateButtons();
    }

    final void cmdMDVActionPerformed(java.awt.event.ActionEvent evt) {
    }

    public ImagePanel getImgPnl() {
        return imgPnlRef.get();
    }

    private void setSelectedStyle(ImagePanel.Style style) {
        switch (style) {
            case FIT_WIDTH:
                cmdFitWidth.setSelected(true);
                break;
            case FIT_HEIGHT:
                cmdFitHeight.setSelected(true);
                break;
            case FIT_PAGE:
                cmdFitPage.setSelected(true);
                break;
            case ZOOM:
                cmdGroupZoom.clearSelection();
                break;
        }
    }

    static class WeakPropertyChangeListener implements PropertyChangeListener {

        WeakReference<ImageToolsPanel> imgToolsPanelRef;

        WeakPropertyChangeListener(ImageToolsPanel imgToolsPanel) {
            imgToolsPanelRef = new WeakReference<ImageToolsPanel>(imgToolsPanel);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            ImageToolsPanel panel = imgToolsPanelRef.get();
            if (panel == null) {
                return;
            }
            ImagePanel imgpnl = panel.imgPnlRef.get();
            if (imgpnl == null) {
                return;
            }
            String propName = evt.getPropertyName();
            if (propName.equals(propertyNames[0])) {
            if(!panel.sliderZoom.getValueIsAdjusting()){
                     panel.muteZoomChange = true;
                    panel.sliderZoom.setValue(panel.zoomValueToSliderValue());
                     panel.muteZoomChange = false;
                }
                panel.setSelectedStyle(imgpnl.getStyle());
            } else if (propName.equals(propertyNames[1])) {
                panel.setSelectedStyle(imgpnl.getStyle());
            }
        }

        private static final String[] propertyNames;
        static {
            String[] values = new String[2];
            unpack(values, 0, "", '\t', 6, new int[] {97, 41, 115, 84, 127, 93, 27});
            propertyNames = values;
        }
    }
    private WeakPropertyChangeListener weakPCL = null;

    public void setImgPnl(ImagePanel imgPnl) {
        this.imgPnlRef = new WeakReference<ImagePanel>(imgPnl);
        imgPnl.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                String propName = evt.getPropertyName();
                if (propName.equals(propertyNames[1])) {
                    if(!sliderZoom.getValueIsAdjusting()){
                        muteZoomChange = true;
                        sliderZoom.setValue(zoomValueToSliderValue());
                        muteZoomChange = false;
                    }
                    setSelectedStyle(imgPnl.getStyle());
                } else if (propName.equals(propertyNames[0])) {
                    setSelectedStyle(imgPnl.getStyle());
                }
            }

            private static final String[] propertyNames;
            static {
                String[] values = new String[2];
                unpack(values, 0, "", '\u0005', 86, new int[] {2, 23, 76, 22, 63, 51, 30});
                propertyNames = values;
            }
        });
    }

    public void setPage(Page page) {
        this.page = page;
        updateButtons();
    }

    private void updateButtons() {
        boolean imageExists = false;
        boolean hasImageContent = false;

        boolean editAnnotationsOn = editAnnotations.isSelected();
        boolean rbOcrOn = cmdRBOcr.isSelected();
        boolean indexModeEnabled = ((ImageViewerPanel) getParent()).isIndexMode();
        if (page != null) {
            imageExists = true;                       
        }                        
        WNode workNode = null;
        if (imageExists && page.getBatch() != null) {
            workNode = page.getBatch().getWorkNode();
        }

        // folder buttons
        Folder folder = imageExists ? page.getParentOfClass(Folder.class) : null;
        boolean hasFolder = imageExists && folder != null;
        Page folderPrevPage = hasFolder && imageExists ? WNode.getNextPrevPageForLevel(page, false, Folder.class) : null;
        boolean hasPrevFolder = imageExists && hasFolder && folderPrevPage != null && folderPrevPage.isNodeAncestor(workNode);
        Page folderNextPage = hasFolder && imageExists ? WNode.getNextPrevPageForLevel(page, true, Folder.class) : null;
        boolean hasNextFolder = imageExists && hasFolder && folderNextPage != null && folderNextPage.isNodeAncestor(workNode);


        cmdPrevFolder.setEnabled(hasPrevFolder);
        cmdNextFolder.setEnabled(hasNextFolder);

        // document buttons
        Page prevDocPage = imageExists ? WNode.getNextPrevPageForLevel(page, false, Document.class) : null;
        boolean hasPrevDoc = imageExists && prevDocPage != null && prevDocPage.isNodeAncestor(workNode);
        Page nextDocPage = imageExists ? WNode.getNextPrevPageForLevel(page, true, Document.class) : null;
        boolean hasNextDoc = imageExists && nextDocPage != null && nextDocPage.isNodeAncestor(workNode);

        cmdPrevDoc.setEnabled(hasPrevDoc);
        cmdNextDoc.setEnabled(hasNextDoc);

        // page buttons

        Page nextPage = imageExists ? (Page) page.getNextSiblingLevel() : null;
        boolean hasNextPage = imageExists && nextPage != null && nextPage.isNodeAncestor(workNode);
        Page prevPage = imageExists ? (Page) page.getPreviousSiblingLevel() : null;
        boolean hasPrevPage = imageExists && prevPage != null && prevPage.isNodeAncestor(workNode);

        cmdPrevPage.setEnabled(hasPrevPage);
        cmdNextPage.setEnabled(hasNextPage);


       if (imageExists && page.getFullImageExists()) {
            hasImageContent = true;
        }

        //enhancement is turned off for edocs by default,
        //a system property can re-enable it for some of them
        boolean enhancePropForced = Boolean.getBoolean(strings[12]);
        boolean enhanceCrapFlag = false;
        if(imageExists && page.isEDoc() && page.getFullPath().endsWith(strings[45])){
            enhanceCrapFlag = true;
        }
        boolean disableEnhancement = imageExists && page.isEDoc() && !(enhanceCrapFlag && enhancePropForced);
        
        SingleNodeContext ctx = new SingleNodeContext(page);

        RotatePageAction  rac = new RotatePageAction(270, ctx, batchActionsImpl);
        rac.setToolbarIcon(rotateLeft90Icon);

        RotatePageAction  rac90 = new RotatePageAction(90, ctx, batchActionsImpl);
        rac90.setToolbarIcon(rotateRight90Icon);

        RotatePageAction  rac180 = new RotatePageAction(180, ctx, batchActionsImpl);
        rac180.setToolbarIcon(rotate180Icon);

        InvertPagesAction  invert = new InvertPagesAction(ctx, batchActionsImpl);
        invert.setToolbarIcon(invertImageIcon);

        DeleteSelectedNodesAction mda = new DeleteSelectedNodesAction(ctx);
        mda.setToolbarIcon(deletePageIcon);

        cmdRotate180.setAction(rac180);
        cmdRotateLeft90.setAction(rac);
        cmdRotateRight90.setAction(rac90);
        cmdInvert.setAction(invert);
        cmdDeleteImage.setAction(mda);

        // Deskew
        DeskewPagesAction dsa = new DeskewPagesAction(ctx,batchActionsImpl);
        dsa.setToolbarIcon(deskewIcon);
        cmdDeskew.setAction(dsa);
     
        // Black border removal
        RemoveBlackBorderAction rbba = new RemoveBlackBorderAction(ctx,batchActionsImpl,false);
        mnuFillBlackBorder.setAction(rbba);
        RemoveBlackBorderAction rbba2 = new RemoveBlackBorderAction(ctx,batchActionsImpl,true);
        mnuCropBlackBorder.setAction(rbba2);
        cmdRemoveBlackBorder.setEnabled(mnuFillBlackBorder.isEnabled() || mnuCropBlackBorder.isEnabled());
        updateBlackBorderRemovalTexts();

        //undo actions
        RestorePreviousImageAction rpia = new RestorePreviousImageAction(ctx,batchActionsImpl);
        rpia.setToolbarIcon(undoImageIcon);
        mnuRestorePreviousImage.setAction(rpia);
        RestoreOriginalImageAction roia = new RestoreOriginalImageAction(ctx,batchActionsImpl);
        mnuRestoreOriginalImage.setAction(roia);
        cmdUndoImage.setAction(rpia);

        //redo
        RedoLastImageAction redo = new RedoLastImageAction(ctx,batchActionsImpl);
        redo.setToolbarIcon(redoImageIcon);
        cmdRedoImage.setAction(redo);



        cmdFitHeight.setEnabled(imageExists && !disableEnhancement);
        cmdFitPage.setEnabled(imageExists && !disableEnhancement);
        cmdFitWidth.setEnabled(imageExists && !disableEnhancement);
        cmdZoom100.setEnabled(imageExists && !disableEnhancement);
        cmdZoomIn.setEnabled(imageExists && !disableEnhancement);
        cmdZoomOut.setEnabled(imageExists && !disableEnhancement);
        sliderZoom.setEnabled(imageExists && !disableEnhancement);
        cmdAdjust.setEnabled(hasImageContent && !disableEnhancement &&
                page.getImageScanMode() != ImageColorMode.BINARY && !zoneIndexingMode);
        AccessRights access = AccessRights.getInstance();
        cmdAdjust.setVisible(cmdAdjust.isEnabled()
                && (access == null || access.hasPermission(AccessRights.Permission.ADJUST_BRIGHTNESS_CONTRAST)));

        cmdExtract.setEnabled(hasImageContent && !page.isEDoc() && !editAnnotationsOn &&
                !zoneIndexingMode && !rbOcrOn && !indexModeEnabled);
        setRBOcrEnabled(true);
        viewAnnotations.setEnabled(imageExists && !disableEnhancement &&
                page.getJob() != null && page.getJob().isAllowAnnotations() && page.isPageSizeExists());
        editAnnotations.setEnabled(hasImageContent && !disableEnhancement &&
                page.getJob() != null && page.getJob().isAllowAnnotations());
        cmdEDocView.setEnabled(imageExists && page.isEDoc() && page.getJob() != null && page.getJob().isDisplayEDocsInBrowser());
        // page number editor
        if (imageExists) {
            txtPage.setText(Integer.toString(page.getLevelIndex() + 1));
        }
    }

    public JideButton getPrevDocButton() {
        return cmdPrevDoc;
    }

    public JideButton getPrevPageButton() {
        return cmdPrevPage;
    }

    public JideButton getNextPageButton() {
        return cmdNextPage;
    }

    public JideButton getNextDocButton() {
        return cmdNextDoc;
    }

    public JideButton getNextFolderButton() {
        return cmdNextFolder;
    }

    public JideButton getPrevFolderButton() {
        return cmdPrevFolder;
    }

    public JideButton getMDVButton() {
        return cmdMDV;
    }

    public JTextField getTxtPage() {
        return txtPage;
    }

    public JideToggleButton getEDocViewButton() {
        return cmdEDocView;
    }

    public JideToggleSplitButton getRBOcrButton() {
        return cmdRBOcr;
    }

    public boolean isModeAnnotationsEdit() {
        return editAnnotations.isSelected();
    }

    public boolean isModeAnnotationsView() {
        return viewAnnotations.isSelected();
    }

    public void setModeZoneEdit(boolean zoneIndexingMode) {
        this.zoneIndexingMode = zoneIndexingMode;
        setButtonsVisibility();
        updateButtons();
    }

    public void setModeOCR(boolean mode) {
        cmdRBOcr.setButtonSelected(mode);
        updateButtons();
    }

    public void setModeCrop(boolean mode) {
        cmdExtract.setSelected(mode);
        updateButtons();
    }

    public void setModeAnnotationsEdit(boolean editMode) {
        editAnnotations.setSelected(editMode);
        updateButtons();
    }

    private void setButtonsVisibility() {
        AccessRights access = AccessRights.getInstance();
        if (access == null) {
            return;
        }
        boolean showNavigationControls = !zoneIndexingMode;
        cmdPrevFolder.setVisible(showNavigationControls);
        cmdPrevDoc.setVisible(showNavigationControls);
        cmdPrevPage.setVisible(showNavigationControls);
        cmdNextFolder.setVisible(showNavigationControls);
        cmdNextDoc.setVisible(showNavigationControls);
        cmdNextPage.setVisible(showNavigationControls);
        txtPage.setVisible(showNavigationControls);
        sepNavigation.setVisible(showNavigationControls);


        boolean showMDVControl = ((access.isFullAccess()) ||(!access.isRestricted() && 
                !zoneIndexingMode));
        cmdMDV.setVisible(showMDVControl);
        sepMDV.setVisible(showMDVControl);
        

        //------------ Rotation Controls
        boolean showRotationControls = access.hasPermission(AccessRights.Permission.ROTATE_IMAGE);
        sepRotate.setVisible(showRotationControls);
        cmdRotate180.setVisible(showRotationControls);
        cmdRotateLeft90.setVisible(showRotationControls);                
        cmdRotateRight90.setVisible(showRotationControls);

        //----------- Annotation controls
        boolean showAnnotationControls = !zoneIndexingMode && access.hasPermission(AccessRights.Permission.ANNOTATE_IMAGE);
        editAnnotations.setVisible(showAnnotationControls);
        viewAnnotations.setVisible(showAnnotationControls);
        sepAnnotations.setVisible(showAnnotationControls);

        cmdInvert.setVisible(access.hasPermission(AccessRights.Permission.INVERT_IMAGE));
        //------------- Image Controls
        cmdExtract.setVisible(access.hasPermission(AccessRights.Permission.CROP) && !zoneIndexingMode);
        cmdAdjust.setVisible(access.hasPermission(AccessRights.Permission.ADJUST_BRIGHTNESS_CONTRAST));
        cmdDeskew.setVisible(access.hasPermission(AccessRights.Permission.DESKEW));

        boolean showBorderControls = ImageManipulation.isBlackBorderRemovalAvailable()
                && (access.hasPermission(AccessRights.Permission.FILL_BLACK_BORDER) || access.hasPermission(AccessRights.Permission.CROP_BLACK_BORDER));
        cmdRemoveBlackBorder.setVisible(showBorderControls);

        cmdRBOcr.setVisible(!zoneIndexingMode);
        sepRBOcr.setVisible(!zoneIndexingMode);
        cmdEDocView.setVisible(!zoneIndexingMode);
        cmdDeleteImage.setVisible(!zoneIndexingMode && access.hasPermission(AccessRights.Permission.DELETE_PAGE));
    }

    public void setRBOcrEnabled(boolean enabled) {
        boolean actionVisible = !menuItemLangMap.isEmpty() && page != null && !page.isEDoc() &&
                (((ImageViewerPanel) getParent()).isIndexMode() 
                || ((ImageViewerPanel) getParent()).isAllowRBOCRAlways()) && enabled;
        cmdRBOcr.setEnabled(actionVisible);
    }

    public void translate() {
        GuiConfig.translate(this, strings[49],
                Application.getInstance().getContext().getActionMap(getClass(), this));
        if (cmdRotate180.getAction() != null) {
            ((AbstractContextAction) cmdRotate180.getAction()).translate();
        }

        if (cmdRotateLeft90.getAction() != null) {
            ((AbstractContextAction) cmdRotateLeft90.getAction()).translate();
        }

        if (cmdRotateRight90.getAction() != null) {
            ((AbstractContextAction) cmdRotateRight90.getAction()).translate();
        }

        if (cmdInvert.getAction() != null) {
            ((AbstractContextAction) cmdInvert.getAction()).translate();
        }

        if (cmdDeleteImage.getAction() != null) {
            ((AbstractContextAction) cmdDeleteImage.getAction()).translate();
        }

        if (cmdDeskew.getAction() != null) {
            ((AbstractContextAction) cmdDeskew.getAction()).translate();
        }

        if (mnuFillBlackBorder.getAction() != null) {
            ((AbstractContextAction) mnuFillBlackBorder.getAction()).translate();
        }
        
        if (mnuCropBlackBorder.getAction() != null) {
            ((AbstractContextAction) mnuCropBlackBorder.getAction()).translate();
        }
        
        if (mnuRestorePreviousImage.getAction() != null) {
            ((AbstractContextAction) mnuRestorePreviousImage.getAction()).translate();
        }
        if (mnuRestoreOriginalImage.getAction() != null) {
            ((AbstractContextAction) mnuRestoreOriginalImage.getAction()).translate();
        }
        
        if (cmdRedoImage.getAction() != null) {
            ((AbstractContextAction) cmdRedoImage.getAction()).translate();
        }
        
        String transText = GuiConfig.getTransMsg(strings[42], strings[35]);
        cmdRemoveBlackBorder.setToolTipText(transText);
        updateBlackBorderRemovalTexts();
    }

    private void updateBlackBorderRemovalTexts(){
        String baseText = cmdRemoveBlackBorder.getToolTipText();
        Action black = mnuFillBlackBorder.getAction();
        if (black!=null){
            mnuFillBlackBorder.setText(baseText + strings[18] + black.getValue(strings[82]));
        }
        Action crop = mnuCropBlackBorder.getAction();
        if (crop!=null){
            mnuCropBlackBorder.setText(baseText + strings[37] + crop.getValue(strings[5]));
        }
    }

     private Map<JCheckBoxMenuItem, OCRLangSetting> menuItemLangMap = new HashMap<JCheckBoxMenuItem,OCRLangSetting>();

     public void setRBOCRLanguages(List<OCRLangSetting> languages){
         List<OCRLangSetting> langs = new ArrayList<OCRLangSetting>(languages);
         Collections.sort(langs, new Comparator<OCRLangSetting>(){

             public int compare(OCRLangSetting lang1, OCRLangSetting lang2) {
                return lang1.getName().compareTo(lang2.getName());
             }

         });
        for (JCheckBoxMenuItem oldItem : menuItemLangMap.keySet()) {
            cmdGroupOcr.remove(oldItem);
        }
        menuItemLangMap.clear();
        cmdRBOcr.removeAll();
        cmdRBOcr.setEnabled(langs.size()>0);
        String currLangName  = AppConfig.getPreferences().get(strings[58],strings[33]);

        boolean selectionSet = false;               
        JCheckBoxMenuItem boxItem;
        int fontSize = (new JLabel()).getFont().getSize();
        Font menuFont = new Font(strings[30],Font.PLAIN, fontSize);      
        for (int i=0; i<langs.size(); i++){
            boxItem = new JCheckBoxMenuItem(langs.get(i).getName());
            final String langName = langs.get(i).getName();
            boxItem.addActionListener(new ActionListener(){

                private static final String[] texts;
                static {
                    String[] values = new String[3];
                    unpack(values, 0, "", '\u0013', 33, new int[] {15, 31, 92, 74, 61, 45, 49});
                    texts = values;
                }

                public void actionPerformed(ActionEvent e) {
                    AppConfig.getPreferences().put(texts[2], langName);
                    if (!cmdRBOcr.isButtonSelected()){
                        
                        cmdRBOcr.setButtonSelected(true);
                        ActionEvent evt = new ActionEvent(cmdRBOcr, ActionEvent.ACTION_FIRST, texts[1]);
                        try{
                            Method modelMethod = DefaultButtonModel.class.getDeclaredMethod(texts[0], new Class[]{ActionEvent.class});
                            modelMethod.setAccessible(true);
                            modelMethod.invoke(cmdRBOcr.getModel(), new Object[]{evt});
                        }catch(Exception ex){
                         ex.printStackTrace();
                        }
                    }
                }
            });
            boxItem.setFont(menuFont);
            menuItemLangMap.put(boxItem, langs.get(i));
            if (langName.indexOf(currLangName)>=0){
                boxItem.setSelected(true);
                selectionSet = true;
            }
            cmdRBOcr.add(boxItem);
            cmdGroupOcr.add(boxItem);
        }

        //if no selection was found then select the first one
        if (!selectionSet && langs.size()>0){
            AbstractButton button = cmdGroupOcr.getElements().nextElement();
            button.setSelected(true);
        }
     }

     public OCRLangSetting getSelectedRBOCRLanguage(){
         Component[] items = cmdRBOcr.getPopupMenu().getComponents();
         JCheckBoxMenuItem item = null;
         for (int i=0; i<items.length; i++){
             if (!(items[i] instanceof JCheckBoxMenuItem)) {
                continue;
             }
             item =(JCheckBoxMenuItem)items[i];
             if (item.isSelected()){
                return menuItemLangMap.get(item);
             }
         }
         return null;
     }

    public synchronized void cleanup() {
        if (AccessRights.getInstance()!=null)
        AccessRights.getInstance().removeListener(getGuiControllerListener());
        ImagePanel imgpnl = imgPnlRef.get();
        if (imgpnl != null && weakPCL != null) {
            imgpnl.removePropertyChangeListener(weakPCL);
        }
    }

    private ButtonGroup cmdGroupOcr;
    private CommandBarSeparator sepAnnotations;
    private CommandBarSeparator sepAdjustments;
    private JideButton cmdDeleteImage;
    private JideToggleButton cmdEDocView;
    private JideToggleButton cmdFitHeight;
    private JideToggleButton cmdFitPage;
    private JideToggleButton cmdFitWidth;
    private ButtonGroup cmdGroupZoom;
    private JideButton cmdInvert;
    private JideToggleButton cmdExtract;
    private JideButton cmdAdjust;
    private JideButton cmdDeskew;

    JideButton cmdRemoveBlackBorder;

    

    private JPopupMenu popupRemoveBlackBorder;
    private JMenuItem mnuFillBlackBorder;
    private JMenuItem mnuCropBlackBorder;

    private JideSplitButton cmdUndoImage;
    private JMenuItem mnuRestorePreviousImage;
    private JMenuItem mnuRestoreOriginalImage;
    private JideButton cmdRedoImage;

    private JideButton cmdMDV;
    private JideButton cmdNextDoc;
    private JideButton cmdNextFolder;
    private JideButton cmdNextPage;
    private JideButton cmdPrevDoc;
    private JideButton cmdPrevFolder;
    private JideButton cmdPrevPage;
    private JideToggleSplitButton cmdRBOcr;
    private JideButton cmdRotate180;
    private JideButton cmdRotateLeft90;
    private JideButton cmdRotateRight90;
    private JideToggleButton cmdZoom100;
    private JideButton cmdZoomIn;
    private JideButton cmdZoomOut;
    private JideToggleButton editAnnotations;
    private CommandBarSeparator sepRotate;
    private CommandBarSeparator sepRBOcr;
    private CommandBarSeparator sepPageView;
    private CommandBarSeparator sepNavigation;
    private CommandBarSeparator sepMDV;
    private CommandBarSeparator sepZoom;
    private JSlider sliderZoom;
    private CommandBar toolbar;
    private JTextField txtPage;
    private JideToggleButton viewAnnotations;

    private static final String strings[];

    static {
        String[] values = new String[96];
        int count = unpack(values, 0, "", '\u0010', 1, new int[] {50, 63, 65, 51, 4, 3, 71});
        unpack(values, count, "", '\u0007', 91, new int[] {50, 63, 65, 51, 4, 3, 71});
        strings = values;
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(ImageToolsPanel.class);
        rotateLeft90Icon = resourceMap.getIcon(strings[74]);
        rotateRight90Icon = resourceMap.getIcon(strings[16]);
        rotate180Icon = resourceMap.getIcon(strings[59]);
        invertImageIcon = resourceMap.getIcon(strings[90]);
        deletePageIcon = resourceMap.getIcon(strings[73]);
        deskewIcon = resourceMap.getIcon(strings[47]);
        undoImageIcon = resourceMap.getIcon(strings[92]);
        redoImageIcon = resourceMap.getIcon(strings[91]);
    }

    /**
     * Decodes a packed string table into target starting at index; every entry
     * after the first is preceded by its length. Returns the next free index.
     */
    private static int unpack(String[] target, int index, String packed, int firstLength, int key, int[] mask) {
        int length = packed.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            if ((pos += chunkLength) >= length) {
                return index;
            }
            chunkLength = packed.charAt(pos);
        }
    }
}
