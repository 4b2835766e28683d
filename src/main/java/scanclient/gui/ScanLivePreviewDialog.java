/*
 * Swing dialog that follows a scan page by page. setPage shows each given page in the large image
 * panel and refreshes the folder, document and page counts from the page's batch. It also
 * refreshes a small thumbnail of the first page of that page's document or folder. The combo box
 * picks which of those two ancestors the thumbnail follows, and the last thumbnail is reused while
 * that ancestor stays the same. setMessage, setCanCancel and getCancelButton let outside code
 * drive the status text and the interrupt button. The dialog opens as its own window, or
 * showDialogInGlassPaneOver borrows another window's glass pane until setVisible(false) restores
 * it.
 */
package scanclient.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

import scanclient.comm.ConfigConst;
import scanclient.gui.utils.CurvesPanel;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.Page;
import scanclient.model.WNode;
import scanclient.util.ColorUtils;
import scanclient.util.ImageUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.DialogEx;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.components.ImagePanel;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.DropShadowBorderEx;

/**
 * Dialog that shows each scanned page as it is received, together with
 * the folder, document and page counts of its batch.
 */

public class ScanLivePreviewDialog extends DialogEx {

    /**
     * Filled once by the static block below and read by position; every text, component name, log
     * format and configuration lookup in the class comes from it, so inserting or reordering
     * entries changes what each index yields.
     */
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        // Has room for 41 results and count runs across both segments, so together the segments
        // must yield at most 41 strings, or the store at count++ throws
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[41];
        int count = 0;
        String[] segments = {"", ""};
        // Each segment has its own XOR key and the length of its first run; every later run length
        // is read from the segment data itself.
        int[] keys = {107, 62};
        int[] firstLengths = {28, 10};
        // Seven-entry mask cycled by character position within a run; the index j restarts at zero
        // for each run, so the same character code can decode differently depending on where it
        // sits in its run.
        int[] mask = {46, 85, 46, 8, 35, 26, 44};
        for (int segment = 0; segment < segments.length; segment++) {
            String data = segments[segment];
            int key = keys[segment];
            int length = firstLengths[segment];
            // Starts at -1 because the loop increments pos before each read: the first run then
            // begins at 0, and each later increment steps over the one-character length header
            // that follows the previous run.
            int pos = -1;
            while (true) {
                pos++;
                // Trace: pos becomes 0 and the first run is chars 0 to length-1; pos then points
                // at the header char, whose code becomes the next length; the next pass starts at
                // the char after that header.
                char[] chars = data.substring(pos, pos + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    // The XOR value is key ^ mask[j % 7]; for the first segment, position 0 uses
                    // 107 ^ 46 = 69 and position 1 uses 107 ^ 85 = 62.
                    chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                }
                // Interning makes equal decoded strings share a single instance.
                decoded[count++] = new String(chars).intern();
                pos += length;
                // Stops once a run ends at or past the end of the segment, so each segment must
                // end right after a run, with no trailing length header.
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
            }
        }
        STRINGS = decoded;
    }

    /**
     * Instance field initialisers run after the static block, so STRINGS is already filled when
     * this logger name is read.
     */
    Logger logger = Logger.getLogger(STRINGS[1]);
    
    /**
     * Most recent page passed to setPage; updateImgPnlPrev reads it, so changing the combo box
     * before any page arrives does nothing.
     */
    private Page lastPageReceived;
    /**
     * When true, setPage shows the page's full compatible image; when false, it asks for a
     * thumbnail capped at MAX_THUMB_SIZE. The constructor overwrites this default from
     * configuration.
     */
    private boolean useFullImage = true;
    /**
     * Ancestor node whose first page the small preview shows. It is compared by identity so the
     * thumbnail is not rebuilt while pages keep arriving under the same document or folder.
     */
    private WNode prevParentNode = null;
    
    /** Creates new form ScanLivePreviewDialog */
    public ScanLivePreviewDialog(Window parent, boolean modal) {
        super(parent, modal);
        // Must run first, because every component field is null until initComponents creates it;
        // the rest of the constructor restyles what it built.
        initComponents();
        closeOnEscape = false;
        translate();
        getContentPane().setBackground(Color.white);
        
        // These fonts replace the size-derived fonts set in initComponents.
        lblTitle.setFont(GuiConfig.getTitleFont(24f));
        lblStatus.setFont(GuiConfig.getTitleFont(20f));
        
        // Drop shadow on the outside and a 1-pixel light grey line on the inside, around the small
        // preview.
        imgPnlOuter.setBorder(BorderFactory.createCompoundBorder(
                new DropShadowBorderEx(),
                BorderFactory.createLineBorder(new Color(200, 200, 200), 1)));
        
        GuiTheme t = ThemeManager.getInstance().getCurrentTheme();
        Color baseColor = t.getBaseColor();
        Font f = GuiConfig.getTitleFont(18f);
        lblFolders.setFont(f);
        lblFoldersVal.setFont(f);
        lblDocs.setFont(f);
        lblDocsVal.setFont(f);
        lblPages.setFont(f);
        lblPagesVal.setFont(f);
        
        // Computed once from the current theme's base colour, so a later theme switch does not
        // recolour the count values.
        Color clrTxtTitle = ColorUtils.setLuma(baseColor, 50);
        lblFoldersVal.setForeground(clrTxtTitle);
        lblDocsVal.setForeground(clrTxtTitle);
        lblPagesVal.setForeground(clrTxtTitle);

        pnlCurves.setBackgroundPainter(t.getVerticalBaseColorGradientPainter(70, 120));
        pnlLeft.setBackgroundPainter(t.getVerticalBaseColorGradientPainter(200, 230));

        // The separator colours come from the same theme base colour at different luma levels.
        sepTop.setForeground(ColorUtils.setLuma(baseColor, 200));
        sepTop.setBackground(ColorUtils.setLuma(baseColor, 215));
        sepMiddle.setForeground(ColorUtils.setLuma(baseColor, 210));
        sepMiddle.setBackground(ColorUtils.setLuma(baseColor, 225));
        
        imgPnl.setStyle(ImagePanel.Style.FIT_PAGE);
        
        // Replaces the green styling from initComponents. The button is opaque with its content
        // area unfilled, so this background colour is what gets painted.
        Color clrCancel = ColorUtils.setLuma(new Color(0x461717), 50);
        cmdInterrupt.setBackground(ColorUtils.setLuma(clrCancel, 50));
        cmdInterrupt.setBorder(BorderFactory.createLineBorder(ColorUtils.setLuma(clrCancel, 20), 2));
        // Luma 50 at rest, 90 under the pointer and 70 while pressed. Release calls mouseEntered
        // to return to the hover shade, since the pointer is normally still over the button at
        // that moment.
        cmdInterrupt.addMouseListener(new MouseAdapter() {
            @Override public void mouseEntered(MouseEvent e) {
                cmdInterrupt.setBackground(ColorUtils.setLuma(clrCancel, 90));
            }
            @Override public void mouseExited(MouseEvent e) {
                cmdInterrupt.setBackground(ColorUtils.setLuma(clrCancel, 50));
            }
            @Override public void mousePressed(MouseEvent e) {
                cmdInterrupt.setBackground(ColorUtils.setLuma(clrCancel, 70));
            }
            @Override public void mouseReleased(MouseEvent e) {
                mouseEntered(e);
            }
        });
        
        // Replaces the designer's placeholder model, and DefaultComboBoxModel selects the first
        // entry of a non-empty vector. updateImgPnlPrev treats index 0 as the document choice and
        // any other index as the folder choice, so the order of these values matters.
        String[] tValues = getTransArr(STRINGS[27], 2);
        cmbShowFirst.setModel(new DefaultComboBoxModel<>(new Vector<>(Arrays.asList(tValues))));
        
        // Overrides the preferred size that the GroupLayout in initComponents would compute for
        // the small preview.
        imgPnlPrev.setPreferredSize(new Dimension(150, 200));

        // Also lowers the 607x450 minimum set in initComponents to 400x450.
        pnlCurves.setPreferredSize(new Dimension(400, 450));
        pnlCurves.setMinimumSize(new Dimension(400, 450));
        
        // Replaces the true default with the configured value; the debug line records what was
        // read.
        useFullImage = ConfigConst.getBooleanProperty(STRINGS[17]);
        logger.debug(STRINGS[11] + useFullImage);
        
        // Packs again because fonts and preferred sizes changed after the pack at the end of
        // initComponents.
        pack();
    }
    
    /**
     * Set only while the content is shown in another window's glass pane. They hold the borrowed
     * root pane, its previous glass pane and this dialog's real content pane, all of which
     * setVisible(false) puts back.
     */
    private javax.swing.JRootPane glassRoot;
    private java.awt.Component oldGlassPane;
    private java.awt.Container glassContent;

    /** Shows the preview inside the window of the component (over its glass pane) instead of as a window of its own. */
    public void showDialogInGlassPaneOver(javax.swing.JComponent comp) {
        // Without a root pane there is no glass pane to borrow, so the dialog opens as a normal
        // window.
        javax.swing.JRootPane root = javax.swing.SwingUtilities.getRootPane(comp);
        if (root == null) {
            setVisible(true);
            return;
        }
        // GridBagLayout with default constraints centres its single child. The empty mouse
        // listener makes the glass pane receive mouse events, which keeps clicks from reaching the
        // components underneath.
        javax.swing.JPanel glass = new javax.swing.JPanel(new java.awt.GridBagLayout());
        glass.setOpaque(false);
        glass.addMouseListener(new java.awt.event.MouseAdapter() {
        });
        // The content pane is detached and replaced by an empty panel because a component can have
        // only one parent. Keeping the reference lets setVisible(false) return it to the dialog.
        glassContent = getContentPane();
        setContentPane(new javax.swing.JPanel());
        glass.add(glassContent);
        oldGlassPane = root.getGlassPane();
        glassRoot = root;
        root.setGlassPane(glass);
        // The dialog window itself is not shown in this mode; only the glass pane becomes visible.
        glass.setVisible(true);
        glass.revalidate();
    }

    @Override
    public void setVisible(boolean visible) {
        // Restoring runs only on hide, and only once, because glassRoot is cleared afterwards. A
        // second setVisible(false) goes straight to the superclass. The content pane is back in
        // the dialog before any later setVisible(true).
        if (!visible && glassRoot != null) {
            glassRoot.getGlassPane().setVisible(false);
            glassRoot.setGlassPane(oldGlassPane);
            setContentPane(glassContent);
            glassRoot = null;
        }
        super.setVisible(visible);
    }

    @Override
    public void setSize(Dimension d) {
        super.setSize(d);
    }
    
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
    }
    
    /**
     * Selects image to use for scaling.
     * If the zoomed image is equal to source image the zoom indicator
     * should turned off (zero is returned in this case).
     */
    public int getPreviewImageMaxEdge(Page page) {
        
        // Uses imgPnl's current on-screen size, so the answer changes as the dialog is resized.
        int previewImageMaxEdge = ImageUtils.getAppropriateThumbnailMaxEdge(
                page.getImageWidth(),  page.getImageHeight(), 
                imgPnl.getWidth(), imgPnl.getHeight());
        
        // Without full images, the cap is the page's MAX_THUMB_SIZE instead of its real longest
        // edge.
        int maxImageEdge = useFullImage ? page.getImageMaxEdge() : page.MAX_THUMB_SIZE;

        // Example with useFullImage true and a page whose longest edge is 4000: if the helper
        // yields 800, min gives 800 and that is returned. If the helper yields 4000, the result
        // equals the page edge and 0 is returned, which setPage reads as "take the full image".
        int nSize = Math.min(previewImageMaxEdge, maxImageEdge);
        if (nSize == page.getImageMaxEdge()) {
           nSize = 0;//对应原图
        }
        return nSize;
    }

    public void setCanCancel(boolean canCancel) {
        cmdInterrupt.setEnabled(canCancel);
    }

    public void setMessage(String message) {
        lblStatus.setText(message);
        // paintImmediately draws the label now instead of queuing a repaint, so the text shows
        // even while the caller keeps the event thread busy.
        lblStatus.paintImmediately(0, 0, lblStatus.getWidth(), lblStatus.getHeight());
    }
    
    /**
     * Exposes the interrupt button so callers can attach their own listeners; the dialog's own
     * handler only relabels and disables it.
     */
    public JButton getCancelButton() {
        return cmdInterrupt;
    }

    public void setPage(Page page) {
        // stime, ptime, gtime and etime time three phases for the debug log: the preview thumbnail
        // update, getting the image, and painting plus the counts.
        long stime = System.currentTimeMillis();
        // The guard skips String.format when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug(String.format(STRINGS[24], page.getFileName()));
        }
        // The folder label, its value and the combo box are hidden when the page has no Folder
        // ancestor.
        lblFolders.setVisible(page.getParentOfClass(Folder.class) != null);
        lblFoldersVal.setVisible(lblFolders.isVisible());
        cmbShowFirst.setVisible(lblFolders.isVisible());

        // Stored before the call because updateImgPnlPrev reads this field instead of taking the
        // page as an argument.
        lastPageReceived = page;
        updateImgPnlPrev();
        
        long ptime = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug(String.format(STRINGS[15], ptime-stime));
        }
        // A ready preview image from the page is used as is; an image is built here only when
        // there is none.
        BufferedImage image = page.getPreviewImage();
        if (image!=null && logger.isDebugEnabled()) {
            logger.debug(STRINGS[0]);
        }
        if (image == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(STRINGS[31]);
            }
            // maxEdge only matters when useFullImage is false. Then 0 means a thumbnail would be
            // as large as the page, so the full compatible image is taken; any other value
            // requests a thumbnail with that longest edge.
            int maxEdge = getPreviewImageMaxEdge(page);
            if (useFullImage || maxEdge == 0) {
                image = page.getCompatibleImage();//原图
            }else {
                image = page.getThumbnail(maxEdge);
            }
        }
        // With no image the method stops here, so the previous image and the counts stay on
        // screen.
        if (image==null) return;

        long gtime = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug(String.format(STRINGS[9],
                    image.getWidth(), image.getHeight(), 
                    imgPnl.getWidth(), imgPnl.getHeight(),
                    gtime-ptime));
        }
        // Painted at once, for the same reason as in setMessage.
        imgPnl.setImage(image);
        imgPnl.paintImmediately(0, 0, imgPnl.getWidth(), imgPnl.getHeight());
        
        // The counts come from the page's batch; for a page with no batch the old values remain.
        Batch b = page.getBatch();
        if (b != null) {
            lblFoldersVal.setText(Integer.toString(b.getFolderCount()));
            lblFoldersVal.paintImmediately(0, 0, lblFoldersVal.getWidth(), lblFoldersVal.getHeight());
            lblDocsVal.setText(Integer.toString(b.getDocumentCount()));
            lblDocsVal.paintImmediately(0, 0, lblDocsVal.getWidth(), lblDocsVal.getHeight());
            lblPagesVal.setText(Integer.toString(b.getPageCount()));
        }
        lblPagesVal.paintImmediately(0, 0, lblPagesVal.getWidth(), lblPagesVal.getHeight());

        long etime = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug(String.format(STRINGS[29], etime-gtime, etime-stime));
        }
    }

    private void updateImgPnlPrev() {
        // Called from setPage and from the combo box handler; both paths work on lastPageReceived.
        Page curPage = lastPageReceived;
        if(curPage == null) return; 
        
        WNode parent = curPage.getParentOfClass(Folder.class);
        boolean hasParent = parent != null;
        cmbShowFirst.setVisible(hasParent);
        // Without a folder, a non-zero index would select a null node and show nothing, so the
        // selection is forced back to the document choice.
        if(!hasParent) cmbShowFirst.setSelectedIndex(0);
        
        boolean showFirstPage = cmbShowFirst.getSelectedIndex()==0;
        
        // Index 0 follows the page's Document; any other index follows its Folder.
        WNode node = (showFirstPage) ? curPage.getParentOfClass(Document.class) : parent;
        // Skips the work while the node is unchanged. For pages 2 to n of one document, the
        // thumbnail built for page 1 stays.
        if(node != null && node != prevParentNode) {
            Page page = node.getFirstChildOfClass(Page.class);
            if(page != null) {
                // The thumbnail size comes from the helper, using imgPnlPrev's current size as the
                // target.
                BufferedImage image = page.getThumbnail(ImageUtils.getAppropriateThumbnailMaxEdge(
                    page.getImageWidth(),  page.getImageHeight(), 
                    imgPnlPrev.getWidth(), imgPnlPrev.getHeight()));
                // prevParentNode is updated only after a thumbnail is obtained, so a failed
                // attempt is retried on the next call.
                if(image != null) {
                    prevParentNode = node;
                    imgPnlPrev.setImage(image);
                    imgPnlPrev.paintImmediately(0, 0, imgPnlPrev.getWidth(), imgPnlPrev.getHeight());
                }
            }
        }
    }

    /**
     * Builds and lays out all components with designer defaults. The constructor then overrides
     * many of them (fonts, colours, combo model, preview and panel sizes), so a change made here
     * may not show.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        pnlLeft = new CurvesPanel();
        cmdInterrupt = new JButton();
        lblStatus = new JLabel();
        lblTitle = new JLabel();
        sepTop = new JSeparator();
        lblFolders = new JLabel();
        lblDocs = new JLabel();
        lblPages = new JLabel();
        lblDocsVal = new JLabel();
        lblPagesVal = new JLabel();
        lblFoldersVal = new JLabel();
        cmbShowFirst = new ITComboBox();
        sepMiddle = new JSeparator();
        imgPnlOuter = new JPanel();
        imgPnlPrev = new ImagePanel();
        pnlCurves = new CurvesPanel();
        imgPnl = new ImagePanel();

        // Closing the window disposes it instead of only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(STRINGS[40]);
        setName(STRINGS[21]); // NOI18N

        pnlLeft.setBackground(new Color(153, 204, 255));
        pnlLeft.setForeground(new Color(255, 255, 255));
        pnlLeft.setFixedCurves(true);
        pnlLeft.setName(STRINGS[33]); // NOI18N

        // These green colours and this border are replaced in the constructor.
        cmdInterrupt.setBackground(new Color(0, 153, 0));
        cmdInterrupt.setFont(cmdInterrupt.getFont().deriveFont(cmdInterrupt.getFont().getSize()+4f));
        cmdInterrupt.setForeground(new Color(255, 255, 255));
        cmdInterrupt.setText(STRINGS[14]); // NOI18N
        cmdInterrupt.setBorder(BorderFactory.createLineBorder(new Color(0, 102, 0), 2));
        cmdInterrupt.setContentAreaFilled(false);
        cmdInterrupt.setFocusPainted(false);
        cmdInterrupt.setName(STRINGS[28]); // NOI18N
        cmdInterrupt.setOpaque(true);
        cmdInterrupt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdInterruptActionPerformed(evt);
            }
        });

        lblStatus.setFont(lblStatus.getFont().deriveFont(lblStatus.getFont().getSize()+6f));
        lblStatus.setText(STRINGS[4]); // NOI18N
        lblStatus.setName(STRINGS[3]); // NOI18N

        lblTitle.setFont(lblTitle.getFont().deriveFont(lblTitle.getFont().getSize()+13f));
        lblTitle.setText(STRINGS[36]); // NOI18N
        lblTitle.setName(STRINGS[12]); // NOI18N

        sepTop.setBackground(new Color(204, 204, 204));
        sepTop.setForeground(new Color(204, 204, 204));
        sepTop.setName(STRINGS[30]); // NOI18N

        lblFolders.setFont(lblFolders.getFont().deriveFont(lblFolders.getFont().getSize()+4f));
        lblFolders.setText(STRINGS[2]); // NOI18N
        lblFolders.setName(STRINGS[37]); // NOI18N

        lblDocs.setFont(lblDocs.getFont().deriveFont(lblDocs.getFont().getSize()+4f));
        lblDocs.setText(STRINGS[23]); // NOI18N
        lblDocs.setName(STRINGS[16]); // NOI18N

        lblPages.setFont(lblPages.getFont().deriveFont(lblPages.getFont().getSize()+4f));
        lblPages.setText(STRINGS[26]); // NOI18N
        lblPages.setName(STRINGS[32]); // NOI18N

        lblDocsVal.setFont(lblDocsVal.getFont().deriveFont(lblDocsVal.getFont().getSize()+4f));
        lblDocsVal.setText("");
        lblDocsVal.setName(STRINGS[39]); // NOI18N

        lblPagesVal.setFont(lblPagesVal.getFont().deriveFont(lblPagesVal.getFont().getSize()+4f));
        lblPagesVal.setText("");
        lblPagesVal.setName(STRINGS[5]); // NOI18N

        lblFoldersVal.setFont(lblFoldersVal.getFont().deriveFont(lblFoldersVal.getFont().getSize()+4f));
        lblFoldersVal.setText("");
        lblFoldersVal.setName(STRINGS[7]); // NOI18N

        // Placeholder entries, replaced by the constructor.
        cmbShowFirst.setModel(new DefaultComboBoxModel<>(new String[] { STRINGS[8], STRINGS[19] }));
        cmbShowFirst.setName(STRINGS[25]); // NOI18N
        cmbShowFirst.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbShowFirstActionPerformed(evt);
            }
        });

        sepMiddle.setForeground(new Color(204, 204, 204));
        sepMiddle.setName(STRINGS[35]); // NOI18N

        imgPnlOuter.setName(STRINGS[22]); // NOI18N
        imgPnlOuter.setOpaque(false);
        imgPnlOuter.setLayout(new BorderLayout());

        imgPnlPrev.setBorder(null);
        imgPnlPrev.setName(STRINGS[18]); // NOI18N

        GroupLayout imgPnlPrevLayout = new GroupLayout(imgPnlPrev);
        imgPnlPrev.setLayout(imgPnlPrevLayout);
        imgPnlPrevLayout.setHorizontalGroup(
            imgPnlPrevLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 121, Short.MAX_VALUE)
        );
        imgPnlPrevLayout.setVerticalGroup(
            imgPnlPrevLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 139, Short.MAX_VALUE)
        );

        imgPnlOuter.add(imgPnlPrev, STRINGS[6]);

        GroupLayout pnlLeftLayout = new GroupLayout(pnlLeft);
        pnlLeft.setLayout(pnlLeftLayout);
        // Horizontally, the left-column controls share one column between container gaps. The
        // count labels and their values form two sub-columns 18 pixels apart. The preview box sits
        // alone, indented 31 pixels.
        pnlLeftLayout.setHorizontalGroup(
            pnlLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlLeftLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cmdInterrupt, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(sepTop)
                    .addComponent(sepMiddle)
                    .addGroup(pnlLeftLayout.createSequentialGroup()
                        .addGroup(pnlLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblDocs)
                            .addComponent(lblPages)
                            .addComponent(lblFolders))
                        .addGap(18, 18, 18)
                        .addGroup(pnlLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblFoldersVal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblDocsVal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblPagesVal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(cmbShowFirst, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(pnlLeftLayout.createSequentialGroup()
                .addGap(31, 31, 31)
                .addComponent(imgPnlOuter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Top to bottom: title, status, separator, and the folder, document and page rows aligned
        // on their baselines. Then a separator, the combo box, the preview box, a stretchable gap
        // of at least 11 and the 45-pixel interrupt button.
        pnlLeftLayout.setVerticalGroup(
            pnlLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlLeftLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTitle)
                .addGap(18, 18, 18)
                .addComponent(lblStatus)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(sepTop, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27)
                .addGroup(pnlLeftLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblFolders)
                    .addComponent(lblFoldersVal))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlLeftLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDocs)
                    .addComponent(lblDocsVal))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlLeftLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblPages)
                    .addComponent(lblPagesVal))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sepMiddle, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmbShowFirst, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(imgPnlOuter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
                .addComponent(cmdInterrupt, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlLeft, STRINGS[34]);

        pnlCurves.setFixedCurves(true);
        // The constructor later lowers this minimum to 400x450.
        pnlCurves.setMinimumSize(new Dimension(607, 450));
        pnlCurves.setName(STRINGS[38]); // NOI18N
        pnlCurves.setLayout(new BorderLayout());

        // A 5-pixel empty border keeps the large image off the panel edges.
        imgPnl.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        imgPnl.setMinimumSize(new Dimension(407, 450));
        imgPnl.setName(STRINGS[20]); // NOI18N
        imgPnl.setPreferredSize(new Dimension(407, 450));

        GroupLayout imgPnlLayout = new GroupLayout(imgPnl);
        imgPnl.setLayout(imgPnlLayout);
        imgPnlLayout.setHorizontalGroup(
            imgPnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 597, Short.MAX_VALUE)
        );
        imgPnlLayout.setVerticalGroup(
            imgPnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 440, Short.MAX_VALUE)
        );

        // imgPnl fills pnlCurves, which goes into the content pane beside pnlLeft.
        pnlCurves.add(imgPnl, STRINGS[10]);

        getContentPane().add(pnlCurves, STRINGS[10]);

        pack();
    }//GEN-END:initComponents

    private void cmbShowFirstActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbShowFirstActionPerformed
        // Changing the selection rebuilds the small preview for the last received page.
        updateImgPnlPrev();
    }//GEN-LAST:event_cmbShowFirstActionPerformed

    private void cmdInterruptActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdInterruptActionPerformed
        // Relabels and disables the button so it cannot be pressed twice; this handler does
        // nothing else.
        cmdInterrupt.setText(getTransMsg(STRINGS[13], new Object[0]));
        cmdInterrupt.setEnabled(false);
    }//GEN-LAST:event_cmdInterruptActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ITComboBox cmbShowFirst;
    /**
     * Also handed out by getCancelButton and enabled or disabled by setCanCancel.
     */
    private JButton cmdInterrupt;
    private ImagePanel imgPnl;
    private JPanel imgPnlOuter;
    /**
     * Small preview of the first page of the current document or folder.
     */
    private ImagePanel imgPnlPrev;
    private JLabel lblDocs;
    private JLabel lblDocsVal;
    private JLabel lblFolders;
    private JLabel lblFoldersVal;
    private JLabel lblPages;
    private JLabel lblPagesVal;
    private JLabel lblStatus;
    private JLabel lblTitle;
    /**
     * Right-hand area holding the large image; pnlLeft holds every other control.
     */
    private CurvesPanel pnlCurves;
    private CurvesPanel pnlLeft;
    private JSeparator sepMiddle;
    private JSeparator sepTop;
    // End of variables declaration//GEN-END:variables
}
