package scanclient.gui.viewer;

import com.jidesoft.tooltip.BalloonTip;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.MouseInputAdapter;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.gui.actions.ContextActionManager;
import scanclient.gui.batchexplorer.BatchTreeCellRenderer;
import scanclient.gui.review.ReviewGUIUtils;
import scanclient.model.Folder;
import scanclient.util.ColorUtils;
import scanclient.util.ImageUtils;

import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.SwingUtils;

/**
 * Visual representation of a folder
 *
 */
public class FolderViewer extends JComponent {
    private static Logger logger = Logger.getLogger(FolderViewer.class);
    private MultiDocViewer mdv;
    private Folder folder;
    private JLabel caption = new JLabel();
    private static Icon folderIcon;
    private ViewerListSelectionModel folderSelectionModel;
    protected java.awt.Color basicColor = new java.awt.Color(169, 191, 214);
    protected Color selectionColor = new java.awt.Color(255, 128, 0);
    private boolean dragging;
    private boolean isDark;
    private BalloonTip statusTip;

    static void applyTheme() {
        try {
            folderIcon = new ImageIcon(ThemeManager.getInstance().getCurrentTheme().colorizeImage(ImageUtils.toCompatibleImage(ImageIO.read(BatchTreeCellRenderer.class.getResource(strings[1]))), 1f));
        } catch (IOException e) {
            logger.error("", e);
        }
    }

    public FolderViewer(MultiDocViewer mdv, final Folder folder, boolean fDark) {
        initComponents();
        Float fontFactor = SwingUtils.getScreenResolutionFactor();
        caption.setFont(caption.getFont().deriveFont(Font.PLAIN, Math.round(1.4f * SwingUtils.getDefaultFontSizeForScreenResolution())));
        final int BORDER = Math.round(5 * fontFactor);
        setBorder(BorderFactory.createEmptyBorder(BORDER, BORDER, BORDER, BORDER));
        this.mdv = mdv;
        this.folder = folder;
        folderSelectionModel = mdv.getFoldersSelectionModel();

        MDLayout mdLayout = new MDLayout();
        mdLayout.setContentToEdgeInsets(new Insets(Math.round(25 * fontFactor), Math.round(10 * fontFactor), Math.round(5 * fontFactor), Math.round(10 * fontFactor)));
        mdLayout.setHgap(Math.round(5 * fontFactor));
        mdLayout.setVgap(Math.round(5 * fontFactor));
        setLayout(mdLayout);

        addMouseMotionListener(new MouseAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                dragging = true;
            }
        });
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) { //pressed used for context menu
                if (e.isPopupTrigger()) {
                    if (mdv.isReadOnly()) {
                        return;
                    }
                    if (mdv.isStickySelectionMode() && mdv.getFoldersSelectionModel().isSelectionEmpty()) {
                        return;
                    }
                    showFolderContextMenu(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) { //released used for selection and context menu
                if (dragging) {
                    dragging = false;
                    return;
                }
                processSelection(e.isControlDown(), e.isShiftDown(), e.getButton());
                if (e.isPopupTrigger()) {
                    if (mdv.isReadOnly()) {
                        return;
                    }
                    if (mdv.isStickySelectionMode() && mdv.getFoldersSelectionModel().isSelectionEmpty()) {
                        return;
                    }
                    showFolderContextMenu(e);
                }
            }
        });

        MouseInputAdapter mia = new MouseInputAdapter() {

            @Override
            public void mouseExited(MouseEvent e) {
                hideReviewStatusTip();
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                Rectangle r = getReviewStatusIndicatorRect();
                if (r == null) {
                    return;
                }
                Shape shape = new Ellipse2D.Float(r.x, r.y, r.width, r.height);
                if (shape.contains(e.getPoint())) {
                    if (statusTip == null) {
                        showReviewStatusTip(r);
                    }
                } else {
                    hideReviewStatusTip();
                }
            }
        };

        addMouseListener(mia);
        addMouseMotionListener(mia);
    }

    private void hideReviewStatusTip() {
        if (statusTip == null) {
            return;
        }
        statusTip.hide();
        statusTip = null;
    }

    private void showReviewStatusTip(Rectangle r) {
        BalloonTip tip = ReviewGUIUtils.getTipForNode(getFolder(), this);
        if (tip == null) {
            return;
        }
        statusTip = tip;
        statusTip.show(this, r.x - tip.getPreferredSize().width, r.y + tip.getPreferredSize().height);
    }

    @Override
    public Dimension getPreferredSize() {
        return super.getPreferredSize();
    }

    Folder getFolder() {
        return folder;
    }

    private FolderViewer getThis() {
        return this;
    }

    private int getIndex() {
        return folder.getLevelIndex();
    }

    private void showFolderContextMenu(MouseEvent e) {
        JPopupMenu menu = ContextActionManager.getInstance().getFolderLevelMenu(getFolder());
        menu.add(new JSeparator());
        menu.add(new JMenuItem(mdv.getStickySelectionModeAction()));
        if (AppConfig.isViewOptionsMenuShown()) {
            menu.add(mdv.getOptionsMenu());
        }
        if (!SwingUtils.hasVisibleItems(menu)) {
            return;
        }
        menu.show(getThis(), e.getX(), e.getY());
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        Icon icon = ReviewGUIUtils.getMDVReviewStatusIconForNode(getFolder());
        if (icon == null) {
            return;
        }
        Rectangle r = getReviewStatusIndicatorRect();
        if (r == null) {
            return;
        }
        icon.paintIcon(this, graphics, r.x, r.y);
    }

    private Rectangle getReviewStatusIndicatorRect() {
        Icon icon = ReviewGUIUtils.getMDVReviewStatusIconForNode(getFolder());
        if (icon == null) {
            return null;
        }
        int x;
        int y = 4;
        if (getComponentOrientation() == ComponentOrientation.LEFT_TO_RIGHT) {
            x = getWidth() - icon.getIconWidth() - 4;
        } else {
            x = 4;
        }

        Rectangle r = new Rectangle(x, y, icon.getIconWidth(), icon.getIconHeight());
        return r;
    }

    @Override
    public void paintComponent(java.awt.Graphics g) {
        if (folderSelectionModel.isSelectedIndex(getIndex())) {
            Graphics2D g2 = (Graphics2D) g;
            g2.getStroke();
            g2.setColor(new Color(selectionColor.getRed(), selectionColor.getGreen(), selectionColor.getBlue(), 100));
            g2.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            g2.setColor(selectionColor);
            g2.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
            g2.setColor(selectionColor.brighter());
            g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        } else {
            Graphics2D g2 = (Graphics2D) g;
            Composite c = g2.getComposite();
            g2.setComposite(borderComposite);
            g2.setColor(borderColor);
            g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            g2.setColor(Color.white);
            g2.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
            g2.setComposite(borderComposite);
            g2.setColor(ColorUtils.setLuma(basicColor, isDark ? 100 : 200));
            g2.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            g2.setComposite(c);
        }
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        if (caption.getComponentOrientation() != getComponentOrientation()) {
            caption.setComponentOrientation(getComponentOrientation());
        }
        caption.setForeground(isDark ? Color.white : ColorUtils.setLuma(basicColor, 40));
        caption.setText(folder.getName());
        float fontFactor = SwingUtils.getScreenResolutionFactor();
        caption.setBounds(0, 0, getWidth() - Math.round(8 * fontFactor), Math.round(15 * fontFactor));
        caption.setIcon(folderIcon);
        g2.translate(Math.round(3 * fontFactor), Math.round(10 * fontFactor));
        caption.paint(g2);
        g2.translate(-Math.round(3 * fontFactor), -Math.round(10 * fontFactor));
    }

    private void processSelection(boolean controlDown, boolean shiftDown, int button) {
        ViewerListSelectionModel sm = mdv.getFoldersSelectionModel();
        if (mdv.isStickySelectionMode()) {
            handleStickyFolderSelection(controlDown, shiftDown, button);
            return;
        }
        int index = getIndex();
        boolean controlDownAndRightButton = controlDown && button != 3;
        boolean shiftDownAndRightButton = shiftDown && button != 3;
        if (controlDownAndRightButton) {
            if (sm.isSelectedIndex(index)) {
                sm.removeSelectionInterval(index, index);
            } else {
                sm.addSelectionInterval(index, index);
            }
            return;
        }
        if (shiftDownAndRightButton) {
            int anchor = sm.getLeadSelectionIndex();
            sm.setSelectionInterval(index, anchor);
        } else if (button == MouseEvent.BUTTON1 || !sm.isSelectedIndex(index)) {
            sm.setSelectionInterval(index, index);
        }
    }

    private void handleStickyFolderSelection(boolean controlDown, boolean shiftDown, int button) {
        ListSelectionModel docs = mdv.getDocsSelectionModel();
        ListSelectionModel pages = mdv.getPagesSelectionModel();
        ListSelectionModel folders = mdv.getFoldersSelectionModel();
        if (!(pages.isSelectionEmpty() && docs.isSelectionEmpty())) {
            logger.debug(String.format(strings[0], pages.isSelectionEmpty() ? strings[3] : strings[2]));
            //not possible to make selection - another branch of the hierarchy than the selected is currently selected
            return;
        }
        int index = getIndex();
        if (folders.isSelectedIndex(index)) {
            if (button == MouseEvent.BUTTON1) {
                folders.removeSelectionInterval(index, index);
            }
        } else {
            folders.addSelectionInterval(index, index);
        }
    }

    private void initComponents() {
        setLayout(null);
    }

    public void setColors(Color basicColor, Color selectionColor, boolean fDark) {
        this.basicColor = basicColor;
        this.selectionColor = selectionColor;
        this.isDark = fDark;
        borderColor = ColorUtils.setLuma(basicColor, 100);
    }

    void updateCaption() {
        caption.setText(folder.getName());
    }

    private static final String[] strings;

    // decodes a packed segment of characters with the given key
    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        // each packed string holds length-prefixed segments; the first segment length is given up front
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 'H';
        int position = -1;
        int key = 101;
        boolean secondPart = false;
        while (true) {
            position++;
            decoded[count++] = decodeSegment(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0005';
            position = -1;
            key = 84;
        }
        strings = decoded;

        ThemeManager.getInstance().addThemeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                FolderViewer.applyTheme();
            }


        });
        applyTheme();
    }
    boolean saveSelected = false;
    static Color borderColor = new Color(0xF4F5F4);
    static AlphaComposite borderComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .55f);



}
