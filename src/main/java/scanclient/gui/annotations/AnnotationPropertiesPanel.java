/*
 * Builds the side panel where the user picks which kind of annotation to draw and sets its fill,
 * outline, text and rubber stamp image options. Each sub-panel is created lazily by its own
 * getter, and createGUI stacks the five collapsible panes in one CollapsiblePanes container.
 * Rubber stamp images load on a background thread the first time their list becomes visible, and
 * the Swing changes are queued back onto the event thread. Two mute flags stop programmatic
 * selections in the image list and the type selector from setting each other off again. The public
 * getters, listener pass-throughs and the preference write and restore methods expose the current
 * option values to the rest of the program.
 */
package scanclient.gui.annotations;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.pane.event.CollapsiblePaneAdapter;
import com.jidesoft.pane.event.CollapsiblePaneEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.comm.ConfigConst;
import scanclient.gui.annotations.imagelist.CustomImageProvider;
import scanclient.gui.annotations.imagelist.ImageFilter;
import scanclient.gui.annotations.imagelist.ImageList;
import scanclient.gui.annotations.imagelist.ImageListElement;
import scanclient.util.ColorUtils;
import scanclient.util.ImageUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.PreferencesEx;

/**
 * Panel behind the annotation tools; translate is overridden so that titles, captions and the
 * rubber stamp list are refreshed whenever the language changes.
 */
public class AnnotationPropertiesPanel extends PanelEx {

    /**
     * Assigned only inside the static block at the bottom of the class; used only when loading a
     * custom image runs out of memory.
     */
    private static Logger logger;

    /**
     * Preferred size of a ColorPicker, taken once in the static block. Its width is the common
     * width given to every pane, list, slider row and combo box, so all sub-panels line up.
     */
    static Dimension BASE;

    /**
     * Runs on a worker thread when the image list first shows, and directly on the calling thread
     * from translate. It reads the manager's image paths on the thread it runs on, but changes
     * Swing state only through invokeLater.
     */
    private Runnable rubberStampPopulator = new Runnable() {

        @Override
        public void run() {
            final ArrayList<ImageListElement> imgs = new ArrayList<>();
            // A path whose image the manager cannot return is skipped, so the list only holds
            // elements that carry an image.
            for (String path : AnnotationImageManager.getInstance().getAvailableImagePaths()) {
                Image image = AnnotationImageManager.getInstance().getImage(path);
                if (image != null) {
                    imgs.add(new ImageListElement(image, path));
                }
            }

            // With no usable image at all, the rubber stamp feature is hidden entirely: its pane
            // leaves the pane stack and its entry leaves the type selector.
            if (imgs.isEmpty()) {
                // We don't have any images so remove the pane
                // and rubber stamp annotation type button
                SwingUtilities.invokeLater(new Runnable() {

                    // getComponent(0) is the CollapsiblePanes added in createGUI, the only child
                    // of this panel in the shown code; adding another child ahead of it would
                    // break this cast.
                    @Override
                    public void run() {
                        ((CollapsiblePanes) getComponent(0)).remove(
                                getRubberStampPane());
                        getAnnotationTypeSelector()
                                .removeItem(RUBBER_STAMP);
                    }
                });

            } else {
                // Loaded images replace the list contents, and the first one is preselected so a
                // rubber stamp always has an image to place.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        rubberStampImages.setData(imgs);
                        rubberStampImages
                                .setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                        // Muting keeps this preselection from reaching the selection listener,
                        // which would otherwise switch the annotation type to RUBBER_STAMP without
                        // the user asking.
                        muteRubberStampSelectionListeners = true;
                        rubberStampImages.setSelectedIndex(0);
                        muteRubberStampSelectionListeners = false;
                    }
                });

            }

        }
    };

    /** Creates the GUI. */
    public AnnotationPropertiesPanel() {
        // createGUI must run before applyTheme, because applyTheme reads the annotationTypePane
        // field directly instead of going through its lazy getter.
        createGUI();
        //listen to theme changes
        ThemeManager.getInstance().addThemeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent pce) {
                // Restyles the whole panel whenever the theme manager reports a change.
                applyTheme(ThemeManager.getInstance().getCurrentTheme());
            }
        });
        applyTheme(ThemeManager.getInstance().getCurrentTheme());

        //re-apply the theme when the panel is shown
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(final ComponentEvent ce) {
                // Applied again on show, so a theme change made while the panel was hidden also
                // reaches the panes.
                applyTheme(ThemeManager.getInstance().getCurrentTheme());
            }
        });
    }

    @Override
    public void translate() {
        super.translate();
        // Reloads the rubber stamp images on the calling thread; the list update or the removal of
        // the pane is still queued onto the event thread.
        rubberStampPopulator.run();
        //annotation type panel
        getAnnotationTypePane().setTitle(getTransMsg(STRINGS[29]));
        //rs images
        getRubberStampPane().setTitle(getTransMsg(STRINGS[1]));
        //fill props
        getFillProperties().setTitle(getTransMsg(STRINGS[2]));
        //outline prop
        getStrokeProperties().setTitle(getTransMsg(STRINGS[30]));
        //text props
        getTextProperties().setTitle(getTransMsg(STRINGS[36]));
        //more colors link
        final String moreColors = getTransMsg(STRINGS[49]);
        // Labels the More Colors action of all three color pickers with the same translated text.
        getFillColorPicker().getMoreColorsAction().putValue(STRINGS[12], moreColors);
        getStrokeColorPicker().getMoreColorsAction().putValue(STRINGS[3], moreColors);
        getTextColorPicker().getMoreColorsAction().putValue(STRINGS[3], moreColors);
        //transparency slider
        final String opacity = getTransMsg(STRINGS[33]);
        // The trailing space keeps the caption text from touching the slider beside it.
        getFillOpacityCaption().setText(opacity + " ");
        getStrokeOpacityCaption().setText(opacity + " ");

        // Mirrors the layout for right-to-left languages after all text has been set.
        applyComponentOrientation(GuiConfig.getCurrentLangOrientation());
    }

    public void applyTheme(GuiTheme theme) {
        setBackgroundPainter(theme.getDockablePanePainter());
        theme.setupScrollPane(this);

        // Each pane's content gets the theme's annotation background and is made opaque so the
        // color is actually painted over the panel's painter.
        annotationTypePane.getContentPane().setBackground(
                theme.getAnnotationsPanesBackground());
        annotationTypePane.getContentPane().setOpaque(true);
        theme.setupScrollPane(getAnnotationTypeSelector());

        getRubberStampPane().getContentPane().setBackground(
                theme.getAnnotationsPanesBackground());
        getRubberStampPane().getContentPane().setOpaque(true);
        theme.setupScrollPane(getRubberStampImages());
        // The selection color is the theme's base color with its luma forced to 150. The list
        // draws it with alpha 150 of 255, about 59 percent opaque, so the selected image still
        // shows through.
        Color sel = theme.getBaseColor();
        sel = ColorUtils.setLuma(sel, 150);
        getRubberStampImages().setSelectionBackground(
                new Color(sel.getRed(), sel.getGreen(), sel.getBlue(), 150));
        getRubberStampImages().setButtonColor(sel);

        getFillProperties().getContentPane().setBackground(
                theme.getAnnotationsPanesBackground());
        getFillProperties().getContentPane().setOpaque(true);
        getFillColorPicker().setForeground(theme.getDefaultDarkForeground());
        getFillOpacitySlider().setForeground(theme.getDefaultDarkForeground());
        getFillOpacitySlider().setHoverColor(
                theme.getDefaultDarkForeground().brighter());

        getStrokeProperties().getContentPane().setBackground(
                theme.getAnnotationsPanesBackground());
        getStrokeProperties().getContentPane().setOpaque(true);
        getStrokeColorPicker().setForeground(theme.getDefaultDarkForeground());
        getStrokeOpacitySlider().setForeground(theme.getDefaultDarkForeground());
        getStrokeOpacitySlider().setHoverColor(
                theme.getDefaultDarkForeground().brighter());
        getStrokeSizeSlider().setForeground(theme.getDefaultDarkForeground());
        getStrokeSizeSlider().setHoverColor(
                theme.getDefaultDarkForeground().brighter());

        getTextProperties().getContentPane().setBackground(
                theme.getAnnotationsPanesBackground());
        getTextProperties().getContentPane().setOpaque(true);
        getTextColorPicker().setForeground(theme.getDefaultDarkForeground());
        getVerticalTextAlignmentToolbar().setForeground(
                theme.getDefaultDarkForeground());
        getHorizontalTextAlignmentToolbar().setForeground(
                theme.getDefaultDarkForeground());
        getFontChooser().setBorder(BorderFactory.createLineBorder(theme.getDefaultDarkForeground()));
        getFontSizeChooser().setBorder(BorderFactory.createLineBorder(theme.getDefaultDarkForeground()));

        // Styles every toolbar button under this panel at once; this runs last so it reaches the
        // alignment toolbars built above.
        theme.setupToolbarButtons(this, true, 0.6f, false);
    }

    private void createGUI() {
        // BorderLayout holds a single child, the pane stack, which the populator later reaches as
        // component 0.
        setLayout(new BorderLayout());
        // property panes
        CollapsiblePanes cl = new CollapsiblePanes();
        // Four pixels separate neighboring panes. The add order below sets the top-to-bottom
        // order: type, rubber stamp, fill, outline, text.
        cl.setGap(4);
        cl.setOpaque(false);
        cl.add(getAnnotationTypePane());
        cl.add(getRubberStampPane());
        cl.add(getFillProperties());
        cl.add(getStrokeProperties());
        cl.add(getTextProperties());
        // The expansion filler comes last and takes the leftover height, so the panes stay packed
        // at the top.
        cl.addExpansion();
        add(cl, STRINGS[20]);
        // Sets the translated titles now; translate also triggers the first rubber stamp load.
        translate();
    }

    public void clearNewNodeTypeSelection() {
        // The image list is cleared only when the rubber stamp type was active, so clearing a
        // shape choice leaves the image selection alone.
        AnnotationNode selected = getAnnotationTypeSelector().getSelectedItem();
        if (selected == RUBBER_STAMP) {
            getRubberStampImages().clearSelection();
        }

        getAnnotationTypeSelector().clearSelection();
    }

    CollapsiblePane annotationTypePane;

    /**
     * Built once and cached; later calls return the same pane.
     */
    private CollapsiblePane getAnnotationTypePane() {
        if (annotationTypePane != null) {
            return annotationTypePane;
        }
        annotationTypePane = new CollapsiblePane(STRINGS[41]);
        // create custom content pane
        final JPanel contentPane = new JPanel();
        contentPane.setOpaque(false);
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        // create scroll pane
        JScrollPane sp = new JScrollPane(getAnnotationTypeSelector());
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Only vertical border insets matter here, since the height has to fit the selector
        // without a vertical scroll bar.
        final int scrollpBorderSize = sp.getBorder().getBorderInsets(sp).bottom
                + sp.getBorder().getBorderInsets(sp).top;
        // Height is 2 + vertical border insets + the selector's preferred height; for insets of 1
        // and 1 and a selector of 120 pixels, that gives 124.
        sp.setPreferredSize(new Dimension(BASE.width, 2 + scrollpBorderSize
                + getAnnotationTypeSelector().getPreferredSize().height));

        contentPane.setMinimumSize(new Dimension(BASE.width, 2 + scrollpBorderSize
                + getAnnotationTypeSelector().getPreferredSize().height));
        contentPane.setPreferredSize(new Dimension(BASE.width, 2 + scrollpBorderSize
                + getAnnotationTypeSelector().getPreferredSize().height));
        contentPane.add(sp);

        // update the minimum size when the pane is expanded
        annotationTypePane.addCollapsiblePaneListener(new CollapsiblePaneAdapter() {

            // The minimum size is set again on each expand so the pane never shrinks below its
            // full content. A fresh JLabel's height stands in for the height of the pane's title
            // bar.
            @Override
            public void paneExpanded(CollapsiblePaneEvent cpe) {
                annotationTypePane.setMinimumSize(new Dimension(BASE.width, 2
                                                                + scrollpBorderSize
                                                                + getAnnotationTypeSelector().getPreferredSize().height + (new JLabel(STRINGS[21])).getPreferredSize().height));
            }
        });
        // The same minimum is applied up front, so the first layout pass already respects it
        // before any expand event.
        annotationTypePane.setMinimumSize(new Dimension(BASE.width, 2 + scrollpBorderSize
                                                        + getAnnotationTypeSelector().getPreferredSize().height + (new JLabel(STRINGS[21])).getPreferredSize().height));
        annotationTypePane.setContentPane(contentPane);
        annotationTypePane.setContentPaneHeight(-1);

        return annotationTypePane;
    }

    private CollapsiblePane rubberStampPane;

    public CollapsiblePane getRubberStampPane() {
        if (rubberStampPane != null) {
            return rubberStampPane;
        }

        // Holds the image list in a scroll pane twice as tall as a ColorPicker.
        rubberStampPane = new CollapsiblePane(STRINGS[45]);
        JPanel p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        JScrollPane sp = new JScrollPane(getRubberStampImages());
        // Width matches the other panes; height is 2 * BASE.height, which leaves room for about
        // two rows of thumbnails.
        sp.setPreferredSize(new Dimension(BASE.width, 2 * BASE.height));
        p.add(sp, STRINGS[53]);
        rubberStampPane.setContentPane(p);

        rubberStampPane.addCollapsiblePaneListener(new CollapsiblePaneAdapter() {
        });
        return rubberStampPane;
    }

    private ImageList rubberStampImages;

    private ImageList getRubberStampImages() {
        if (rubberStampImages != null) {
            return rubberStampImages;
        }

        rubberStampImages = new ImageList();
        rubberStampImages.setOpaque(false);
        rubberStampImages.setBorder(BorderFactory.createEmptyBorder());
        // Cells are half the usable list width, with the vertical scroll bar's width taken off;
        // for BASE.width 170 and a 17-pixel bar, (170 - 17) / 2.0 = 76.5 rounds to 77.
        final int fh = BASE.width - new JScrollBar(JScrollBar.VERTICAL).getPreferredSize().width;
        rubberStampImages.setFixedCellHeight(Math.round(fh / 2.0f));
        // Supplies the list's custom image entry: it asks for a file, checks it, converts it and
        // registers it with AnnotationImageManager, returning null on any failure or cancel.
        rubberStampImages.setCustomImageProvider(new CustomImageProvider() {

            private static final String[] MESSAGES;

            static {
                // Builds MESSAGES once for this provider class. The inner loop changes each
                // character of a chunk, and the switch stores each result in turn until the packed
                // text runs out.
                String[] decoded = new String[6];
                int count = 0;
                String packed = "";
                int packedLength = "".length();
                char chunkLength = '\u001f';
                int offset = -1;
                decode:
                while (true) {
                    int seed = 62;
                    offset++;
                    String chunk = packed.substring(offset, offset + chunkLength);
                    int part = -1;
                    while (true) {
                        char[] chars = chunk.toCharArray();
                        for (int pos = 0; pos < chars.length; pos++) {
                            int mask;
                            switch (pos % 7) {
                                case 0:
                                    mask = 69;
                                    break;
                                case 1:
                                    mask = 37;
                                    break;
                                case 2:
                                    mask = 7;
                                    break;
                                case 3:
                                    mask = 59;
                                    break;
                                case 4:
                                    mask = 69;
                                    break;
                                case 5:
                                    mask = 80;
                                    break;
                                default:
                                    mask = 12;
                                    break;
                            }
                            chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                        }
                        String value = new String(chars).intern();
                        switch (part) {
                            case 0:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    break;
                                }
                                MESSAGES = decoded;
                                break decode;
                            default:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue decode;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '\u0010';
                                offset = -1;
                                break;
                        }
                        seed = 112;
                        offset++;
                        chunk = packed.substring(offset, offset + chunkLength);
                        part = 0;
                    }
                }
            }

            @Override
            public ImageListElement getCustomImage() {
                // A null file means the user cancelled or the file was rejected as too large;
                // either way nothing is added.
                final File file = getCustomImageFile();
                if (file == null) {
                    return null;
                }
                try {
                    // ImageIO.read returns null for a file no registered reader understands, and
                    // that case gets its own message.
                    final BufferedImage bi = ImageIO.read(file);
                    if (bi == null) {
                        JOptionPane.showMessageDialog(AppConfig.getDialogParent(),
                                                      getTransMsg(MESSAGES[5]));
                        return null;
                    } else {
                        // Limit on each side in pixels, from configuration, 2000 by default.
                        final int maxSize = ConfigConst.getIntegerProperty(MESSAGES[3], 2000);
                        // The factor 4 appears on both sides, so this compares pixel counts: with
                        // the default 2000, 2500 x 1600 = 4,000,000 pixels passes, while 2500 x
                        // 1700 = 4,250,000 is refused.
                        if (bi.getWidth() * bi.getHeight() * 4 > maxSize * maxSize * 4) {
                            final String msg = getTransMsg(MESSAGES[2],
                                                           maxSize, maxSize);
                            JOptionPane.showMessageDialog(AppConfig.getDialogParent(),
                                                          msg);
                            return null;
                        }
                        // The image is converted first and registered only after that; a null
                        // conversion result ends the attempt with no message.
                        final BufferedImage comp = ImageUtils.toCompatibleImage(bi);
                        if (comp == null) {
                            return null;
                        }
                        // The manager's returned id becomes the element's image id, which
                        // getSelectedImagePath later hands out.
                        final String resId = AnnotationImageManager.getInstance().addCustomImage(comp);
                        return new ImageListElement(comp, resId);
                    }
                } catch (OutOfMemoryError o) {
                    // Running out of memory while reading or converting is logged and reported to
                    // the user instead of being passed on.
                    logger.error(MESSAGES[0], o);
                    final String msg = getTransMsg(MESSAGES[4]);
                    JOptionPane.showMessageDialog(AppConfig.getDialogParent(), msg);
                } catch (IOException e) {
                    // A read failure gets a generic message; both error paths fall through to the
                    // null return.
                    JOptionPane.showMessageDialog(AppConfig.getDialogParent(), getTransMsg(MESSAGES[1]));
                }
                // Reached only after one of the two caught errors.
                return null;
            }
        });
        // populate the images once the list becomes visible
        rubberStampImages.addHierarchyListener(new HierarchyListener() {

            @Override
            public void hierarchyChanged(final HierarchyEvent he) {
                // Once the model holds any image, later hierarchy events do nothing, so loading
                // stops after the list has been filled.
                if (getRubberStampImages().getModel().getSize() != 0) {
                    return;
                }
                // Loading starts only when the showing state changed and the list is now on
                // screen, so a collapsed or hidden pane starts no thread.
                if (he.getID() == HierarchyEvent.HIERARCHY_CHANGED) {
                    if ((he.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
                        && getRubberStampImages().isShowing()) {
                        // start thread
                        final ArrayList<ImageListElement> imgs = new ArrayList<>();
                        // The list is filled on a worker thread so reading images does not block
                        // the event thread.
                        new Thread(rubberStampPopulator).start();
                    }
                }
            }
        });
        rubberStampImages.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent event) {
                // Set while the populator preselects the first image, so that preselection does
                // not change the annotation type.
                if (muteRubberStampSelectionListeners) {
                    return;
                }
                // Waits for the final event of a mouse drag so the type is switched once.
                if (event.getValueIsAdjusting()) {
                    return;
                }

                // Set while the type listener itself picks an image; reacting then would call
                // setSelectedItem again from inside its own listener.
                if (muteExpandListeners) {
                    return;
                }

                // Choosing a real image switches the tool to rubber stamp; any other selection
                // state clears the type choice.
                if (isValidRubberStampImageSelected()) {
                    getAnnotationTypeSelector().setSelectedItem(RUBBER_STAMP);
                } else {
                    getAnnotationTypeSelector().clearSelection();
                }
            }
        });

        return rubberStampImages;
    }

    /**
     * True only when an element is selected and it carries an image. The type listener relies on
     * this to decide whether it must pick a default image.
     */
    public boolean isValidRubberStampImageSelected() {
        ImageListElement el = (ImageListElement) getRubberStampImages().getSelectedValue();
        if (el == null) {
            return false;
        }
        if (el.getImage() == null) {
            return false;
        }
        return true;
    }

    private CollapsiblePane fillProperties;

    private CollapsiblePane getFillProperties() {
        if (fillProperties != null) {
            return fillProperties;
        }

        // Fill pane: a color picker above an opacity row, both aligned left.
        fillProperties = new CollapsiblePane(STRINGS[55],
                                             new ImageIcon(AnnotationPropertiesPanel.class.getResource(STRINGS[54])));
        JPanel p = new JPanel();
        BoxLayout box = new BoxLayout(p, BoxLayout.Y_AXIS);
        p.setOpaque(false);
        p.setLayout(box);

        // In a Y-axis BoxLayout, children with differing X alignments would be offset, so every
        // child is set to LEFT_ALIGNMENT.
        getFillColorPicker().setAlignmentX(Component.LEFT_ALIGNMENT);
        p.add(getFillColorPicker());
        JPanel opacityPanel = getFillOpacityPanel();
        opacityPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        p.add(opacityPanel);

        fillProperties.setContentPane(p);
        fillProperties.setContentPaneHeight(-1);
        return fillProperties;
    }
    private ColorPickerPanel fillColorPicker;

    private ColorPickerPanel getFillColorPicker() {
        if (fillColorPicker != null) {
            return fillColorPicker;
        }

        // The indicator rectangle (2, 15, 15, 3) is a strip 15 pixels wide and 3 high near the
        // button's bottom, presumably showing the chosen color. Palette entry 30 is the starting
        // fill color.
        fillColorPicker = new ColorPickerPanel();
        fillColorPicker.setButtonCaption(STRINGS[4]);
        fillColorPicker.setButtonIndicator(new ImageIcon(ColorPickerPanel.class.getResource(STRINGS[28])),
                                           new Rectangle(2, 15, 15, 3));
        fillColorPicker.setOpaque(false);
        fillColorPicker.setSelectedFromPalette(30);
        return fillColorPicker;
    }

    private CollapsiblePane strokeProperties;

    private CollapsiblePane getStrokeProperties() {
        if (strokeProperties != null) {
            return strokeProperties;
        }

        // Outline pane: a color picker above a grid that puts captions in one column and sliders
        // in the other.
        strokeProperties = new CollapsiblePane(STRINGS[48],
                                               new ImageIcon(AnnotationPropertiesPanel.class.getResource(STRINGS[14])));
        JPanel p = new JPanel();
        BoxLayout box = new BoxLayout(p, BoxLayout.Y_AXIS);
        p.setLayout(box);

        getStrokeColorPicker().setAlignmentX(Component.LEFT_ALIGNMENT);
        p.add(getStrokeColorPicker());

        // Column 0 holds the opacity and size captions, column 1 their sliders; each row gets
        // weighty 0.5, so both rows share the height evenly.
        JPanel gp = new JPanel(new GridBagLayout());
        gp.setOpaque(false);
        gp.setAlignmentX(Component.LEFT_ALIGNMENT);
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.5;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        // Two pixels of space go before each caption and one after, keeping captions off the pane
        // edge and the sliders.
        c.insets = new Insets(0, 2, 0, 1);
        gp.add(getStrokeOpacityCaption(), c);
        c.gridx = 0;
        c.gridy = 1;
        gp.add(getStrokeSizeCaption(), c);
        c.gridx = 1;
        c.gridy = 0;
        // Only the slider column takes extra width and stretches horizontally, so captions keep
        // their natural size.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        gp.add(getStrokeOpacitySlider(), c);
        c.gridy = 1;
        gp.add(getStrokeSizeSlider(), c);


        // The grid is fixed at three caption heights; with 16-pixel labels it is 48 pixels tall,
        // leaving slack over the two rows.
        final Dimension labelPrefSize = getStrokeOpacityCaption().getPreferredSize();
        final Dimension prefSize = new Dimension(BASE.width, 3
                                               * labelPrefSize.height);
        gp.setPreferredSize(prefSize);
        gp.setMaximumSize(prefSize);
        gp.setMinimumSize(prefSize);
        p.add(gp);


        strokeProperties.setContentPane(p);
        strokeProperties.setContentPaneHeight(-1);
        return strokeProperties;
    }
    private StrokeWidthPickerPanel widthPicker;

    /**
     * Lazily created; writeCurrentOptions and restoreFromPeferences persist its custom size and
     * selection.
     */
    private StrokeWidthPickerPanel getStrokeWidthPicker() {
        if (widthPicker != null) {
            return widthPicker;
        }

        widthPicker = new StrokeWidthPickerPanel();
        return widthPicker;
    }
    /**
     * Raised only inside the type listener, while it picks a default image and expands or
     * collapses the image pane.
     */
    private boolean muteExpandListeners = false;
    /**
     * Raised only inside the populator's event-thread task, around the first-image preselection.
     */
    private boolean muteRubberStampSelectionListeners = false;
    /** Annotation type that places the selected rubber stamp image. */
    ImageNode RUBBER_STAMP = new ImageNode();
    /**
     * Built by getAnnotationTypeSelector; RUBBER_STAMP is compared against its selection by
     * identity.
     */
    private AnnotationTypeSelector annotationTypeSelector;

    /**
     * Creates the selector once with every annotation type and hooks it to the rubber stamp pane.
     */
    final AnnotationTypeSelector getAnnotationTypeSelector() {
        if (annotationTypeSelector != null) {
            return annotationTypeSelector;
        }

        annotationTypeSelector = new AnnotationTypeSelector();
        // Types are first gathered in four themed sets: four shapes, four arrows, one callout, and
        // four others.
        ArrayList<ArrayList<AnnotationNode>> sets = new ArrayList<>();
        // shapes
        final ArrayList<AnnotationNode> shapes = new ArrayList<>();
        shapes.add(new RectangleNode());
        shapes.add(new EllipseNode());
        shapes.add(new TriangleNode());
        shapes.add(new BracketsNode());
        sets.add(shapes);
        // arrows
        ArrayList<AnnotationNode> arrows = new ArrayList<>();
        arrows.add(new BlockArrowNode());
        arrows.add(new LeftBlockArrowNode());
        arrows.add(new UpArrowNode());
        arrows.add(new DownBlockArrowNode());
        sets.add(arrows);
        // callouts
        ArrayList<AnnotationNode> callouts = new ArrayList<>();
        callouts.add(new RectangleCalloutNode());
        sets.add(callouts);
        // other
        ArrayList<AnnotationNode> other = new ArrayList<>();
        other.add(new TextBoxNode());
        other.add(new HighlightNode());
        other.add(RUBBER_STAMP);
        other.add(new CommentNode());
        sets.add(other);


        // put all nodes into one group
        ArrayList<ArrayList<AnnotationNode>> newSets = new ArrayList<>();
        // All thirteen types are merged, in the order above, into a single group, and that
        // one-group list is what the selector receives.
        ArrayList<AnnotationNode> newGroup = new ArrayList<>();
        for (ArrayList<AnnotationNode> s : sets) {
            newGroup.addAll(s);
        }
        sets = newSets;
        sets.add(newGroup);
        annotationTypeSelector.setGroups(sets);
        annotationTypeSelector.setOpaque(false);
        annotationTypeSelector.addAnnotationTypeListener(
                new NewAnnotationTypeListener() {

                    // Keeps the image pane in step with the chosen type; the mute flag spans the
                    // whole body so the image list's own listener stays quiet.
                    @Override
                    public void newAnnotationTypeChanged(AnnotationNode node) {
                        // make sure an image is selected for the rubber stamp
                        muteExpandListeners = true;
                        // Choosing rubber stamp without a usable image selects the first image, so
                        // the stamp always has something to place.
                        if (node == RUBBER_STAMP) {
                            if (!isValidRubberStampImageSelected()) {
                                getRubberStampImages().setSelectedIndex(0);
                            }
                        }

                        // expand images list
                        if (node == RUBBER_STAMP) {
                            // collapse(false) expands the image pane for rubber stamp; any other
                            // non-null type collapses it.
                            getRubberStampPane().collapse(false);
                        } else if (node != null) {
                            // A null node, as after clearSelection, leaves the pane as it is.
                            getRubberStampPane().collapse(true);
                        }

                        muteExpandListeners = false;

                    }
                });
        return annotationTypeSelector;
    }
    private CollapsiblePane textProperties;

    /**
     * Text pane: color picker, a row of vertical and horizontal alignment toolbars, then the font
     * name and size choosers.
     */
    private CollapsiblePane getTextProperties() {
        if (textProperties != null) {
            return textProperties;
        }

        textProperties = new CollapsiblePane(STRINGS[27],
                                             new ImageIcon(AnnotationPropertiesPanel.class.getResource(STRINGS[32])));
        JPanel p = new JPanel();
        BoxLayout box = new BoxLayout(p, BoxLayout.Y_AXIS);
        p.setLayout(box);

        getTextColorPicker().setAlignmentX(Component.LEFT_ALIGNMENT);
        p.add(getTextColorPicker());
        // The alignment panel sets its own left alignment in its getter, so it is not set again
        // here.
        p.add(getTextAlignmentPanel());
        getFontPropertiesPanel().setAlignmentX(Component.LEFT_ALIGNMENT);
        p.add(getFontPropertiesPanel());

        textProperties.setContentPane(p);
        textProperties.setContentPaneHeight(-1);
        return textProperties;
    }
    private JPanel textAlignmentPanel;

    /**
     * Puts the two alignment toolbars side by side; the trailing glue pushes them to the left
     * edge.
     */
    private JPanel getTextAlignmentPanel() {
        if (textAlignmentPanel != null) {
            return textAlignmentPanel;
        }

        textAlignmentPanel = new JPanel();
        textAlignmentPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textAlignmentPanel.setOpaque(false);
        BoxLayout box = new BoxLayout(textAlignmentPanel, BoxLayout.X_AXIS);
        textAlignmentPanel.setLayout(box);
        textAlignmentPanel.add(getVerticalTextAlignmentToolbar());
        textAlignmentPanel.add(getHorizontalTextAlignmentToolbar());
        textAlignmentPanel.add(Box.createHorizontalGlue());

        textAlignmentPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        return textAlignmentPanel;
    }
    private JPanel fontPropertiesPanel;

    private JPanel getFontPropertiesPanel() {
        if (fontPropertiesPanel != null) {
            return fontPropertiesPanel;
        }
        // The font name chooser gets 78 percent of the width and the size chooser the remainder;
        // for BASE.width 170 that is 132.6 and 37.4, rounded to 133 and 37.
        final float fontFactor = 0.78f;

        float preferredFontWidth = BASE.width * fontFactor;
        float preferredFontSizeWidth = BASE.width - preferredFontWidth;
        // Both combo boxes take the preferred height of a default JComboBox, so they match other
        // combos in the application.
        int preferredHeight = new JComboBox<>().getPreferredSize().height;

        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        BoxLayout box = new BoxLayout(p, BoxLayout.LINE_AXIS);
        p.setOpaque(false);
        p.setLayout(box);
        // Preferred, maximum and minimum sizes are all set, so the BoxLayout cannot stretch or
        // squeeze the chooser.
        final Dimension fontSize = new Dimension(Math.round(preferredFontWidth), preferredHeight);
        getFontChooser().setPreferredSize(fontSize);
        getFontChooser().setMaximumSize(fontSize);
        getFontChooser().setMinimumSize(fontSize);
        p.add(getFontChooser());
        p.add(Box.createHorizontalStrut(2));
        final Dimension fontSizeDim = new Dimension(Math.round(preferredFontSizeWidth), preferredHeight);
        getFontSizeChooser().setPreferredSize(fontSizeDim);
        getFontSizeChooser().setMinimumSize(fontSizeDim);
        getFontSizeChooser().setMaximumSize(fontSizeDim);
        p.add(getFontSizeChooser());
        fontPropertiesPanel = p;
        return fontPropertiesPanel;
    }
    private GroupToolbar<Integer> verticalTextAlignment;

    /**
     * Three buttons map to SwingConstants TOP, CENTER and BOTTOM; the values returned are these
     * constants, not button indexes.
     */
    private GroupToolbar<Integer> getVerticalTextAlignmentToolbar() {
        if (verticalTextAlignment != null) {
            return verticalTextAlignment;
        }

        verticalTextAlignment = new GroupToolbar<>();
        // Every button is 24 x 22, as in the horizontal toolbar, so the two toolbars line up in
        // one row.
        verticalTextAlignment.setPreferredButtonSize(new Dimension(24, 22));
        verticalTextAlignment.addItem(new GroupToolbar.GTItem<>(new ImageIcon(
                GroupToolbar.class.getResource(STRINGS[11])), SwingConstants.TOP));
        verticalTextAlignment.addItem(new GroupToolbar.GTItem<>(new ImageIcon(
                GroupToolbar.class.getResource(STRINGS[44])), SwingConstants.CENTER));
        verticalTextAlignment.addItem(new GroupToolbar.GTItem<>(new ImageIcon(
                GroupToolbar.class.getResource(STRINGS[19])), SwingConstants.BOTTOM));
        // Index 1, the middle button, is CENTER, so text starts vertically centered.
        verticalTextAlignment.setSelected(1);
        return verticalTextAlignment;
    }
    private GroupToolbar<Integer> horizontalTextAlignment;

    private GroupToolbar<Integer> getHorizontalTextAlignmentToolbar() {
        if (horizontalTextAlignment != null) {
            return horizontalTextAlignment;
        }

        // Buttons map to SwingConstants LEFT, CENTER and RIGHT; index 1 again selects CENTER.
        horizontalTextAlignment = new GroupToolbar<>();
        horizontalTextAlignment.setPreferredButtonSize(new Dimension(24, 22));
        horizontalTextAlignment.addItem(new GroupToolbar.GTItem<>(new ImageIcon(
                GroupToolbar.class.getResource(STRINGS[43])), SwingConstants.LEFT));
        horizontalTextAlignment.addItem(new GroupToolbar.GTItem<>(new ImageIcon(
                GroupToolbar.class.getResource(STRINGS[22])), SwingConstants.CENTER));
        horizontalTextAlignment.addItem(new GroupToolbar.GTItem<>(new ImageIcon(
                GroupToolbar.class.getResource(STRINGS[0])), SwingConstants.RIGHT));
        horizontalTextAlignment.setSelected(1);
        return horizontalTextAlignment;
    }
    private FontChooserComboBox fontChooser;

    /**
     * Created bare; its font list and selection come from restoreFromPeferences or
     * setSelectedFont.
     */
    private FontChooserComboBox getFontChooser() {
        if (fontChooser != null) {
            return fontChooser;
        }
        fontChooser = new FontChooserComboBox();
        return fontChooser;
    }

    /**
     * Picks a font by name; the chooser decides what happens with a name it does not list.
     */
    public void setSelectedFont(String fontName) {
        getFontChooser().setSelectedItem(fontName);
    }
    private FontSizeChooserCombobox fontSizeChooser;

    /**
     * Starts at a size taken from the string table; restoreFromPeferences later replaces it.
     */
    private FontSizeChooserCombobox getFontSizeChooser() {
        if (fontSizeChooser != null) {
            return fontSizeChooser;
        }

        fontSizeChooser = new FontSizeChooserCombobox();
        fontSizeChooser.setSelectedItem(STRINGS[46]);
        return fontSizeChooser;
    }

    /**
     * The size is passed as its decimal string, for example 24 becomes "24", in the same form
     * restoreFromPeferences uses.
     */
    public void setSelectedFontSize(int size) {
        getFontSizeChooser().setSelectedItem(Integer.toString(size));
    }
    private ColorPickerPanel textColorPicker;

    private ColorPickerPanel getTextColorPicker() {
        if (textColorPicker != null) {
            return textColorPicker;
        }

        textColorPicker = new ColorPickerPanel();
        textColorPicker.setButtonCaption(STRINGS[8]);
        textColorPicker.setButtonIndicator(new ImageIcon(ColorPickerPanel.class.getResource(STRINGS[39])),
                                           new Rectangle(2, 15, 15, 3));
        // Text starts at palette entry 8, matching the default that restoreFromPeferences uses.
        textColorPicker.setSelectedFromPalette(8);
        textColorPicker.setOpaque(false);
        return textColorPicker;
    }
    private ColorPickerPanel strokeColorPicker;

    private ColorPickerPanel getStrokeColorPicker() {
        if (strokeColorPicker != null) {
            return strokeColorPicker;
        }

        strokeColorPicker = new ColorPickerPanel();
        strokeColorPicker.setButtonCaption(STRINGS[18]);
        strokeColorPicker.setButtonIndicator(
                new ImageIcon(ColorPickerPanel.class.getResource(STRINGS[9])),
                new Rectangle(2, 15, 15, 3));
        strokeColorPicker.setOpaque(false);
        // The outline starts at palette entry 63 here, while restoreFromPeferences falls back to
        // 30 when no value is stored.
        strokeColorPicker.setSelectedFromPalette(63);
        return strokeColorPicker;
    }
    private JLabel fillOpacityCaption;

    /**
     * Created on first use and kept, because translate rewrites its text on each language change.
     */
    public JLabel getFillOpacityCaption() {
        if (fillOpacityCaption == null) {
            fillOpacityCaption = new JLabel(STRINGS[24]);
        }
        return fillOpacityCaption;
    }

    /**
     * Builds a new row on every call: caption, then a slider sized to whatever width the caption
     * leaves. A second call would move the same caption and slider into the new row, since a Swing
     * component has only one parent.
     */
    private JPanel getFillOpacityPanel() {
        JPanel p = new JPanel();

        BoxLayout bl = new BoxLayout(p, BoxLayout.LINE_AXIS);
        p.setLayout(bl);
        JLabel lab = getFillOpacityCaption();
        lab.setName(STRINGS[6]);
        p.add(lab);
        final Dimension labelPref = lab.getPreferredSize();
        // For BASE.width 170 and a 60-pixel caption, the slider gets 110 pixels at the caption's
        // height.
        final Dimension prefSize = new Dimension(BASE.width - labelPref.width, labelPref.height);
        getFillOpacitySlider().setPreferredSize(prefSize);
        getFillOpacitySlider().setMinimumSize(prefSize);
        getFillOpacitySlider().setMaximumSize(prefSize);
        p.add(getFillOpacitySlider());
        p.setOpaque(false);
        p.setBorder(BorderFactory.createEmptyBorder(1, 2, 0, 2));
        return p;
    }
    private SmallSlider fillOpacitySlider;
    private SmallSlider strokeOpacitySlider;

    private SmallSlider getFillOpacitySlider() {
        if (fillOpacitySlider != null) {
            return fillOpacitySlider;
        }

        // Range 0 to 100 with 50 at start; getFillOpacity turns it into a fraction.
        fillOpacitySlider = new SmallSlider(0, 100, 50);
        fillOpacitySlider.setHoverColor(new Color(235, 96, 51));
        return fillOpacitySlider;
    }

    private SmallSlider getStrokeOpacitySlider() {
        if (strokeOpacitySlider != null) {
            return strokeOpacitySlider;
        }

        // Outline opacity starts fully opaque at 100.
        strokeOpacitySlider = new SmallSlider(0, 100, 100);
        strokeOpacitySlider.setHoverColor(new Color(235, 96, 51));
        return strokeOpacitySlider;
    }
    private JLabel strokeOpacityCaption;

    public JLabel getStrokeOpacityCaption() {
        if (strokeOpacityCaption == null) {
            strokeOpacityCaption = new JLabel(STRINGS[47]);
        }
        return strokeOpacityCaption;
    }

    /**
     * Builds a caption-and-slider row like the fill opacity row; each call makes a new panel and
     * moves the shared caption and slider into it.
     */
    private JPanel getStrokeOpacityPanel() {
        JPanel p = new JPanel();
        BoxLayout bl = new BoxLayout(p, BoxLayout.LINE_AXIS);
        p.setLayout(bl);
        JLabel lab = getStrokeOpacityCaption();
        p.add(lab);
        final Dimension labelPref = lab.getPreferredSize();
        final Dimension prefSize = new Dimension(BASE.width - labelPref.width, labelPref.height);
        getStrokeOpacitySlider().setPreferredSize(prefSize);
        getStrokeOpacitySlider().setMinimumSize(prefSize);
        getStrokeOpacitySlider().setMaximumSize(prefSize);
        p.add(getStrokeOpacitySlider());
        p.setBorder(BorderFactory.createEmptyBorder(1, 2, 0, 2));
        p.setOpaque(false);
        return p;
    }
    private JLabel strokeSizeCaption;

    /**
     * Caption for the stroke width row, created on first use and kept.
     */
    public JLabel getStrokeSizeCaption() {
        if (strokeSizeCaption == null) {
            strokeSizeCaption = new JLabel(STRINGS[26]);
        }
        return strokeSizeCaption;
    }
    private SmallSlider strokeSizeSlider;

    private SmallSlider getStrokeSizeSlider() {
        if (strokeSizeSlider != null) {
            return strokeSizeSlider;
        }
        // Width runs from 1 to 50 with 5 at start; getStrokeSize returns the slider value
        // unscaled.
        strokeSizeSlider = new SmallSlider(1, 50, 5);
        strokeSizeSlider.setHoverColor(new Color(235, 96, 51));
        // change tooltip
        strokeSizeSlider.setValueTooltipProvider(new SmallSlider.ValueTooltipProvider() {

            // Built once in the static block below; getText passes the value and a suffix argument
            // into it.
            private static final String formatPattern;

            static {
                // Each character of the pattern text is changed according to its position modulo 7
                // before the pattern is stored.
                char[] chars = "".toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 83;
                            break;
                        case 1:
                            mask = 9;
                            break;
                        case 2:
                            mask = 115;
                            break;
                        case 3:
                            mask = 7;
                            break;
                        case 4:
                            mask = 27;
                            break;
                        case 5:
                            mask = 76;
                            break;
                        default:
                            mask = 86;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (99 ^ mask));
                }
                formatPattern = new String(chars).intern();
            }

            @Override
            public String getText(int value) {
                // The second argument is chosen by whether the value equals 1.
                return String.format(formatPattern, value, value == 1 ? "" : "");
            }
        });
        return strokeSizeSlider;
    }

    /**
     * Caption-and-slider row for stroke width, built the same way as the opacity rows, with a new
     * panel on each call.
     */
    private JPanel getStrokeSizePanel() {
        JPanel p = new JPanel();
        BoxLayout bl = new BoxLayout(p, BoxLayout.LINE_AXIS);
        p.setLayout(bl);
        JLabel lab = getStrokeSizeCaption();
        p.add(lab);
        final Dimension labelPref = lab.getPreferredSize();
        final Dimension prefSize = new Dimension(BASE.width - labelPref.width, labelPref.height);
        getStrokeSizeSlider().setPreferredSize(prefSize);
        getStrokeSizeSlider().setMinimumSize(prefSize);
        getStrokeSizeSlider().setMaximumSize(prefSize);
        p.add(getStrokeSizeSlider());
        p.setBorder(BorderFactory.createEmptyBorder(1, 2, 0, 2));
        p.setOpaque(false);
        return p;
    }

    // getters for each option
    public Color getFillColor() {
        // Returns whatever color the fill picker currently reports.
        return getFillColorPicker().getSelectedColor();
    }

    public float getFillOpacity() {
        // Converts the 0 to 100 slider scale to 0.0 to 1.0; the starting value 50 gives 0.5.
        return getFillOpacitySlider().getValue() / 100.0f;
    }

    public Color getStrokeColor() {
        return getStrokeColorPicker().getSelectedColor();
    }

    /**
     * Widened to float unchanged, so the starting 5 returns 5.0.
     */
    public float getStrokeSize() {
        return getStrokeSizeSlider().getValue();
    }

    public float getStrokeOpacity() {
        return getStrokeOpacitySlider().getValue() / 100.0f;
    }

    public Color getTextColor() {
        return getTextColorPicker().getSelectedColor();
    }

    public int getFontSize() {
        // Casts the chooser's selected item to Integer.
        return (Integer) getFontSizeChooser().getSelectedItem();
    }

    public Font getTextFont() {
        return getFontChooser().getSelectedFont();
    }

    public int getVerticalTextAlingment() {
        // Returns the SwingConstants value of the pressed button, not its index.
        return getVerticalTextAlignmentToolbar().getSelectedValue();
    }

    public int getHorizontalTextAlignment() {
        return getHorizontalTextAlignmentToolbar().getSelectedValue();
    }

    public String getSelectedImagePath() {
        // Expects a selected image: with no selection getSelectedValue returns null and the cast
        // element is dereferenced, so check isValidRubberStampImageSelected first.
        return ((ImageListElement) getRubberStampImages().getSelectedValue()).getImageID();
    }

    // listeners
    public void addNewAnnotationTypeListener(NewAnnotationTypeListener x) {
        // Each add and remove pair below hands the listener straight to the matching child
        // component; the boolean removals pass on that component's result.
        getAnnotationTypeSelector().addAnnotationTypeListener(x);
    }

    public boolean removeNewAnnotationTypeListener(NewAnnotationTypeListener x) {
        return getAnnotationTypeSelector().removeAnnotationTypeListener(x);
    }

    public void addFillColorSelectionListener(ColorSelectionListener x) {
        getFillColorPicker().addColorSelectionListener(x);
    }

    public boolean removeFillColorSelectionListener(ColorSelectionListener x) {
        return getFillColorPicker().removeColorSelectionListener(x);
    }

    public void addOutlineColorSelectionListener(ColorSelectionListener x) {
        getStrokeColorPicker().addColorSelectionListener(x);
    }

    public boolean removeOutlineColorSelectionListener(ColorSelectionListener x) {
        return getStrokeColorPicker().removeColorSelectionListener(x);
    }

    public void addTextColorSelectionListener(ColorSelectionListener x) {
        getTextColorPicker().addColorSelectionListener(x);
    }

    public boolean removeTextColorSelectionListener(ColorSelectionListener x) {
        return getTextColorPicker().removeColorSelectionListener(x);
    }

    public void addFontSelectionListener(FontSelectionListener x) {
        getFontChooser().addFontSelectionListener(x);
    }

    public boolean removeFontSelectionListener(FontSelectionListener x) {
        return getFontChooser().removeFontSelectionListener(x);
    }

    public void addFontSizeSelectionListener(FontSizeSelectionListener x) {
        getFontSizeChooser().addFontSizeSelectionListener(x);
    }

    public boolean removeFontSizeSelectionListener(FontSizeSelectionListener x) {
        return getFontSizeChooser().removeFontSizeSelectionListener(x);
    }

    public void addFillOpacityListener(ChangeListener x) {
        getFillOpacitySlider().addChangeListener(x);
    }

    public void removeFillOpacityListener(ChangeListener x) {
        getFillOpacitySlider().removeChangeListener(x);
    }

    public void addStrokeOpacityListener(ChangeListener x) {
        getStrokeOpacitySlider().addChangeListener(x);
    }

    public void removeStrokeOpacityListener(ChangeListener x) {
        getStrokeOpacitySlider().removeChangeListener(x);
    }

    public void addStrokeSizeListener(ChangeListener x) {
        getStrokeSizeSlider().addChangeListener(x);
    }

    public void removeStrokeSizeListener(ChangeListener x) {
        getStrokeSizeSlider().removeChangeListener(x);
    }

    public void addVerticalTextAlignmentListener(GroupToolbarSelectionListener x) {
        getVerticalTextAlignmentToolbar().addListener(x);
    }

    public boolean removeVerticalTextAlignmentListener(GroupToolbarSelectionListener x) {
        return getVerticalTextAlignmentToolbar().removeListener(x);
    }

    public void addHorizontalTextAlignmentListener(GroupToolbarSelectionListener x) {
        getHorizontalTextAlignmentToolbar().addListener(x);
    }

    public boolean removeHorizontalTextAlignmentListener(GroupToolbarSelectionListener x) {
        return getHorizontalTextAlignmentToolbar().removeListener(x);
    }

    /**
     * Saves opacities, font, stroke width picker state, each picker's custom colors and selection,
     * and both alignment indexes, under the static KEY_ names.
     */
    public void writeCurrentOptions(PreferencesEx prefs) {
        prefs.putFloat(KEY_FILL_OPACITY, getFillOpacity());
        prefs.putFloat(KEY_STROKE_OPACITY, getStrokeOpacity());
        // The font family entry is written only when a font is selected, so an empty chooser
        // leaves any earlier stored value in place.
        if (getTextFont() != null) {
            prefs.put(KEY_TEXT_FONT_FAMILY, getTextFont().getFontName());
        }
        prefs.putInt(KEY_TEXT_FONT_SIZE, getFontSize());

        prefs.putInt(KEY_CUSTOM_STROKE_WIDTH, getStrokeWidthPicker().getCustomSize());
        prefs.putInt(KEY_STROKE_WIDTH_SELECTION, getStrokeWidthPicker().getSelection());
        // Custom colors are stored as one colon-joined hex string per picker;
        // getColorsFromHexString reads them back.
        prefs.put(KEY_FILL_CUSTOM_COLORS, getHexStringForColors(
                getFillColorPicker().getCustomColors()));
        prefs.putInt(KEY_FILL_SELECTED, getFillColorPicker().getSelection());
        prefs.put(KEY_STROKE_CUSTOM_COLORS, getHexStringForColors(
                getStrokeColorPicker().getCustomColors()));
        prefs.putInt(KEY_STROKE_SELECTED, getStrokeColorPicker().getSelection());
        prefs.put(KEY_TEXT_CUSTOM_COLORS, getHexStringForColors(
                getTextColorPicker().getCustomColors()));
        prefs.putInt(KEY_TEXT_SELECTED, getTextColorPicker().getSelection());

        // The toolbar index is stored, not the SwingConstants value, and restoreFromPeferences
        // feeds it back to setSelected.
        prefs.putInt(KEY_VERTICAL_TEXT_ALIGNMENT,
                     getVerticalTextAlignmentToolbar().getSelected());
        prefs.putInt(KEY_HORIZONTAL_TEXT_ALIGNMENT,
                     getHorizontalTextAlignmentToolbar().getSelected());
    }

    /**
     * Reads each value back with a default for a missing key: opacity 1.0, custom stroke width 30,
     * stroke width selection 3, fill and outline color 30, text color 8, font size 24, and index 1
     * for both alignments.
     */
    public void restoreFromPeferences(PreferencesEx prefs) {
        // The stored fraction and its 1.0 default are passed to setValue as they are, with no
        // scaling to the 0 to 100 range.
        getFillOpacitySlider().setValue(prefs.getFloat(KEY_FILL_OPACITY, 1.0f));
        getStrokeOpacitySlider().setValue(prefs.getFloat(KEY_STROKE_OPACITY, 1.0f));

        getStrokeWidthPicker().setCustomSize(prefs.getInt(
                KEY_CUSTOM_STROKE_WIDTH, 30));
        getStrokeWidthPicker().setSelection(prefs.getInt(KEY_STROKE_WIDTH_SELECTION, 3));

        // Custom colors are restored before the selections, so a selection that points at a custom
        // color finds the list already filled.
        final ArrayList<Color> fillColorsList = getColorsFromHexString(
                prefs.get(KEY_FILL_CUSTOM_COLORS, ""));
        getFillColorPicker().setCustomColors(fillColorsList);

        final ArrayList<Color> strokeColorsList = getColorsFromHexString(
                prefs.get(KEY_STROKE_CUSTOM_COLORS, ""));
        getStrokeColorPicker().setCustomColors(strokeColorsList);

        final ArrayList<Color> textColorsList = getColorsFromHexString(
                prefs.get(KEY_TEXT_CUSTOM_COLORS, ""));
        getTextColorPicker().setCustomColors(textColorsList);

        getFillColorPicker().setSelection(prefs.getInt(KEY_FILL_SELECTED, 30));
        getStrokeColorPicker().setSelection(prefs.getInt(KEY_STROKE_SELECTED, 30));
        getTextColorPicker().setSelection(prefs.getInt(KEY_TEXT_SELECTED, 8));

        // Size goes through its string form, as in setSelectedFontSize.
        getFontSizeChooser().setSelectedItem(Integer.toString(prefs.getInt(KEY_TEXT_FONT_SIZE, 24)));
        // When no family is stored, the default font of a plain JLabel is used.
        Font defaultFont = (new JLabel()).getFont();
        String fontFamilyName = prefs.get(KEY_TEXT_FONT_FAMILY, defaultFont.getName());
        getFontChooser().setSelectedItem(fontFamilyName);

        getVerticalTextAlignmentToolbar().setSelected(prefs.getInt(
                KEY_VERTICAL_TEXT_ALIGNMENT, 1));
        getHorizontalTextAlignmentToolbar().setSelected(prefs.getInt(
                KEY_HORIZONTAL_TEXT_ALIGNMENT, 1));
    }
    /**
     * Preference key names, assigned only at the end of the static block; they are null until it
     * finishes.
     */
    private static String KEY_FILL_OPACITY;
    private static String KEY_STROKE_OPACITY;
    private static String KEY_TEXT_FONT_FAMILY;
    private static String KEY_TEXT_FONT_SIZE;
    private static String KEY_CUSTOM_STROKE_WIDTH;
    private static String KEY_STROKE_WIDTH_SELECTION;
    private static String KEY_FILL_CUSTOM_COLORS;
    private static String KEY_FILL_SELECTED;
    private static String KEY_STROKE_CUSTOM_COLORS;
    private static String KEY_STROKE_SELECTED;
    private static String KEY_TEXT_CUSTOM_COLORS;
    private static String KEY_TEXT_SELECTED;
    private static String KEY_VERTICAL_TEXT_ALIGNMENT;
    private static String KEY_HORIZONTAL_TEXT_ALIGNMENT;

    /**
     * Joins colors as hex RGB with ':' between them; an empty list gives an empty string.
     */
    private String getHexStringForColors(ArrayList<Color> colors) {
        StringBuilder b = new StringBuilder();
        if (colors.size() > 0) {
            for (Color col : colors) {
                // Alpha is dropped with the 0xFFFFFF mask, and leading zeros are not padded: red
                // gives "ff0000" and blue gives "ff", so red then blue is "ff0000:ff".
                String hexStr = Integer.toHexString(col.getRGB() & 0xFFFFFF);
                b.append(hexStr).append(':');
            }
            // Removes the colon added after the last color; this is safe only because the list was
            // checked to be non-empty.
            b.deleteCharAt(b.length() - 1);
        }
        return b.toString();
    }

    /**
     * Turns a stored string back into opaque colors, one per token.
     */
    private ArrayList<Color> getColorsFromHexString(String s) {
        ArrayList<Color> colorsList = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(s, "");
        while (st.hasMoreTokens()) {
            String hexStr = st.nextToken();
            final int hexMaxLength = 6;
            // Only the last six characters of a longer token are kept, so any alpha digits in
            // front are ignored.
            if (hexStr.length() > hexMaxLength) {
                hexStr = hexStr.substring(hexStr.length() - hexMaxLength);
            }
            // Integer.parseInt throws NumberFormatException for a token that is not hex; nothing
            // here catches it.
            colorsList.add(new Color(Integer.parseInt(hexStr, 16)));
        }
        return colorsList;
    }

    /**
     * Shows a single-file image chooser and returns the chosen file, or null when the user cancels
     * or the file is over the size limit.
     */
    private File getCustomImageFile() {
        JFileChooser ch = null;
        // A stored starting folder is used only if it still exists and is a directory; otherwise
        // the chooser opens at its default location.
        final String pathStr = AppConfig.getPreferences().get(STRINGS[16], null);
        if (pathStr != null) {
            final File path = new File(pathStr);
            if (path.isDirectory() && path.exists()) {
                ch = new JFileChooser(path);
            }
        }
        if (ch == null) {
            ch = new JFileChooser();
        }
        // Only files the image filter accepts can be picked, because the accept-all filter is
        // switched off.
        ch.setMultiSelectionEnabled(false);
        ch.setFileFilter(new ImageFilter());
        ch.setAcceptAllFileFilterUsed(false);
        // Any result other than approve, including cancel or a closed dialog, returns null.
        final int dialogResult = ch.showDialog(this, null);
        if (dialogResult != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File selected = ch.getSelectedFile();
        if (selected != null) {
            final PreferencesEx prefs = AppConfig.getPreferences();
            final String parentDirString = ch.getSelectedFile().
                    getParent();
            // The chosen file's parent folder is saved as soon as a file is picked, even if the
            // size check then rejects it.
            prefs.put(STRINGS[40], parentDirString);
            final int maxSizeKb = ConfigConst.getIntegerProperty(STRINGS[35],
                                                                 5000);
            // Whole kilobytes by integer division: with the default 5000, a 5,120,000-byte file is
            // 5000 KB and passes, while 5,121,024 bytes is 5001 KB and is refused.
            if (selected.length() / 1024 > maxSizeKb) {
                String msg = getTransMsg(STRINGS[37], maxSizeKb);
                JOptionPane.showMessageDialog(AppConfig.getDialogParent(), msg);
                return null;
            }
        }
        return selected;
    }

    /**
     * Text table read by index across the class for titles, resource names, layout constraints and
     * preference keys.
     */
    private static final String[] STRINGS;

    static {
        // Fills the 56-entry table, then, once every entry is stored, assigns logger, BASE and the
        // preference keys from it. Nothing in the class may read those statics before this block
        // has run.
        String[] decoded = new String[56];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0018';
        int offset = -1;
        decode:
        while (true) {
            int seed = 106;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int part = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 7;
                            break;
                        case 1:
                            mask = 3;
                            break;
                        case 2:
                            mask = 125;
                            break;
                        case 3:
                            mask = 118;
                            break;
                        case 4:
                            mask = 91;
                            break;
                        case 5:
                            mask = 73;
                            break;
                        default:
                            mask = 29;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                }
                String value = new String(chars).intern();
                switch (part) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        STRINGS = decoded;
                        logger = Logger.getLogger(decoded[50]);
                        // BASE is taken here, after the table is complete, so every later size
                        // calculation works from a ColorPicker's preferred size.
                        BASE = new ColorPicker().getPreferredSize();
                        KEY_FILL_OPACITY = decoded[51];
                        KEY_STROKE_OPACITY = decoded[31];
                        KEY_TEXT_FONT_FAMILY = decoded[23];
                        KEY_TEXT_FONT_SIZE = decoded[13];
                        KEY_CUSTOM_STROKE_WIDTH = decoded[17];
                        KEY_STROKE_WIDTH_SELECTION = decoded[34];
                        KEY_FILL_CUSTOM_COLORS = decoded[25];
                        KEY_FILL_SELECTED = decoded[38];
                        KEY_STROKE_CUSTOM_COLORS = decoded[7];
                        KEY_STROKE_SELECTED = decoded[42];
                        KEY_TEXT_CUSTOM_COLORS = decoded[10];
                        KEY_TEXT_SELECTED = decoded[5];
                        KEY_VERTICAL_TEXT_ALIGNMENT = decoded[52];
                        KEY_HORIZONTAL_TEXT_ALIGNMENT = decoded[15];
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue decode;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0017';
                        offset = -1;
                        break;
                }
                seed = 120;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                part = 0;
            }
        }
    }
}
