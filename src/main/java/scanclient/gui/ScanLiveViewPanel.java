/*
 * Shows a scanned page's thumbnail below a translated status label and refreshes both as a scan
 * progresses. Callers switch the scanning state with setScanProgress, which resets the label and
 * clears the image. Each page goes to setPage, which loads the cached thumbnail on a background
 * java.util.Timer thread and hands it to the Swing event thread for display. When doAnimate is
 * set, a Swing timer repaints the panel every 50 ms while scanning, so setPage leaves repainting
 * to it. UI text keys are decoded in a static initializer before any instance exists.
 */
package scanclient.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.ScanClientApp;
import scanclient.gui.utils.CurvesPanel;
import scanclient.model.Page;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.ImagePanel;

/**
 * Shows the thumbnail of the page being scanned together with the scan status.
 *
 */
public class ScanLiveViewPanel extends CurvesPanel{

    /**
     * Assigned once in the static initializer, after the text keys are decoded.
     */
    private static Logger logger;
    /**
     * A soft reference to the last page given to setPage, so the panel does not stop that page
     * from being reclaimed; setScanProgress clears it.
     */
    private SoftReference<Page> pageRef;
    /**
     * One background thread shared by all of this panel's thumbnail tasks; the tasks run one at a
     * time in the order they were scheduled, so thumbnails appear in the order pages arrive.
     */
    private Timer timer = new Timer();
    /**
     * Created by startAnimation and stopped when scanning ends; null until the first animated
     * scan.
     */
    private javax.swing.Timer animation;
    /**
     * When true, the animation timer drives repaints and setPage skips its own repaint.
     */
    private boolean doAnimate = false;

    private ImagePanel imgPnl;
    private JLabel lblStatus;

    /** Creates new form ScanLiveViewPanel */
    public ScanLiveViewPanel() {
        // The components must exist before translate walks them and before the image style is set
        // below.
        initComponents();
        GuiConfig.translate(this, textKeys[6]);
        setFixedCurves(true);
        setMaxAlpha(150);
        imgPnl.setStyle(ImagePanel.Style.FIT_PAGE);
    }

    // Lowers the priority of the timer thread.
    private void setupTimer() {
        // Runs once with zero delay on the timer's only thread, so the priority change applies to
        // the thread that later runs the thumbnail tasks.
        timer.schedule(new TimerTask() {
            private static final String logPrefix;

            static {
                char[] chars = "".toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 120;
                            break;
                        case 1:
                            key = 99;
                            break;
                        case 2:
                            key = 106;
                            break;
                        case 3:
                            key = 84;
                            break;
                        case 4:
                            key = 79;
                            break;
                        case 5:
                            key = 73;
                            break;
                        default:
                            key = 43;
                            break;
                    }
                    // Each character is XORed with a mask built from 111 and the constant picked
                    // by its position modulo 7.
                    chars[i] = (char) (chars[i] ^ (111 ^ key));
                }
                logPrefix = new String(chars).intern();
            }

            @Override
            public void run() {
                try {
                    // Lowers the timer thread's priority by 2, for example from 5 to 3;
                    // setPriority throws IllegalArgumentException if the result falls below
                    // Thread.MIN_PRIORITY, and the catch reports that.
                    Thread.currentThread().setPriority(Thread.currentThread().getPriority() - 2);
                } catch (Exception ex) {
                    System.err.println(logPrefix + ex.getMessage());
                }
            }
        }, 0);
    }

    public void setPage(final Page page) {
        // Pages with no thumbnail at the maximum size are ignored, which leaves the current image
        // and the page reference unchanged.
        if (page.getThumbnail(Page.MAX_THUMB_SIZE) == null) {
            return;
        }
        pageRef = new SoftReference<Page>(page);
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                BufferedImage img = null;
                try {
                    // Loading runs on the timer thread so that cache access does not block the
                    // event thread; a failure is logged and handled like a missing image.
                    img = page.getThumbnailFromCache(Page.MAX_THUMB_SIZE);
                } catch (Exception e) {
                    logger.error("", e);
                }
                if (img == null) {
                    return;
                }
                final BufferedImage thumbnail = img;
                // Swing components may only be changed on the event dispatch thread, so the loaded
                // image is passed there.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        imgPnl.setImage(thumbnail);
                        // Paints the image panel synchronously so the new thumbnail appears at
                        // once instead of waiting for a coalesced repaint.
                        imgPnl.paintImmediately(0, 0, imgPnl.getWidth(), imgPnl.getHeight());
                        // While animating, the 50 ms Swing timer already repaints the panel, so an
                        // extra repaint is skipped.
                        if (isDoAnimate()) {
                            return;
                        }
                        repaint();
                    }
                });
            }
        };
        // purge only removes tasks that were already cancelled from the queue; earlier pending
        // thumbnail tasks still run before this one.
        timer.purge();
        timer.schedule(tt, 0);
    }

    private void startAnimation() {
        // javax.swing.Timer fires its listener on the event dispatch thread every 50 ms, about 20
        // repaints per second, until it is stopped.
        animation = new javax.swing.Timer(50, new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        repaint();
                    }
                });
            }
        });
        animation.start();
    }

    public void setScanProgress(boolean scanning) {
        // Picks the scanning or idle message key from the flag and translates it with textKeys[1]
        // as the second argument.
        lblStatus.setText(GuiConfig.getTransMsg(scanning ? textKeys[4]
                : textKeys[3],
                textKeys[1]));
        // Both states start with an empty image and no remembered page, so a thumbnail from an
        // earlier scan never remains.
        imgPnl.setImage(null);
        if (pageRef != null) {
            pageRef.clear();
        }
        pageRef = null;
        // Ending a scan stops any running animation; starting one begins animation only when
        // doAnimate is set and otherwise returns without a timer.
        if (!scanning) {
            if (animation != null) {
                animation.stop();
            }
        } else {
            if (!isDoAnimate()) {
                return;
            }
            startAnimation();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        imgPnl = new ImagePanel();
        lblStatus = new JLabel();

        imgPnl.setAlpha(0.7F);
        imgPnl.setAnimatedZooming(false);
        imgPnl.setName(textKeys[5]); // NOI18N
        imgPnl.setStyle(ImagePanel.Style.FIT_PAGE);

        GroupLayout imgPnlLayout = new GroupLayout(imgPnl);
        imgPnl.setLayout(imgPnlLayout);
        // The empty gap gives the image panel a preferred size of 323 by 306 pixels and lets it
        // grow without limit.
        imgPnlLayout.setHorizontalGroup(
                imgPnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 323, Short.MAX_VALUE)
                );
        imgPnlLayout.setVerticalGroup(
                imgPnlLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 306, Short.MAX_VALUE));

        // The label's text and colour come from the application's resource map for this class.
        ResourceMap resourceMap = Application.getInstance(ScanClientApp.class).getContext().getResourceMap(ScanLiveViewPanel.class);
        lblStatus.setText(resourceMap.getString(textKeys[7])); // NOI18N
        lblStatus.setForeground(resourceMap.getColor(textKeys[2])); // NOI18N
        lblStatus.setName(textKeys[0]); // NOI18N

        GroupLayout lvLayout = new GroupLayout(this);
        setLayout(lvLayout);
        // Horizontally, the image spans the full width, while the label sits 10 pixels from the
        // left edge and 12 from the right.
        lvLayout.setHorizontalGroup(
                lvLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(imgPnl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(lvLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(lblStatus, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                .addGap(12, 12, 12))
                );
        // Vertically, the label comes first, then a 5-pixel gap, then the image, which takes the
        // remaining height.
        lvLayout.setVerticalGroup(
                lvLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(lvLayout.createSequentialGroup()
                .addComponent(lblStatus)
                .addGap(5, 5, 5)
                .addComponent(imgPnl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
    }

    /**
     * @return the doAnimate
     */
    public boolean isDoAnimate() {
        return doAnimate;
    }

    /**
     * @param doAnimate the doAnimate to set
     */
    public void setDoAnimate(boolean doAnimate) {
        // Takes effect at the next setScanProgress(true) or setPage call; clearing the flag does
        // not stop an animation that is already running.
        this.doAnimate = doAnimate;
    }

    /**
     * Converts an encoded chunk into text by XORing each character with seed ^ key, where key
     * cycles through seven constants by position; with seed 117 the mask at position 0 is 117 ^
     * 101 = 16. Because XOR undoes itself, applying the same mask twice returns the input. The
     * result is interned.
     */
    private static String decodeText(String data, int seed) {
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 89;
                    break;
                case 5:
                    key = 33;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    private static final String[] textKeys;

    // The text keys are stored encoded in two length-prefixed blocks and decoded on class load.
    static {
        // Reads the chunks in sequence. The first chunk of each block has a fixed length: 9 with
        // seed 117 for the first block, then 17 with seed 96 for the second. After each chunk, the
        // next character gives the length of the following chunk. For example, after the
        // 9-character first chunk pos is 9; the character there sets the next length and pos moves
        // to 10. When a block runs out, the loop switches once to the second block and ends after
        // it, filling the key slots in order.
        String[] keys = new String[8];
        int count = 0;
        String data = "";
        int chunkLength = '\t';
        int seed = 117;
        boolean secondPart = false;
        int pos = 0;
        while (true) {
            keys[count++] = decodeText(data.substring(pos, pos + chunkLength), seed);
            pos += chunkLength;
            if (pos < data.length()) {
                chunkLength = data.charAt(pos);
                pos++;
            } else if (!secondPart) {
                secondPart = true;
                data = "";
                chunkLength = '\u0011';
                seed = 96;
                pos = 0;
            } else {
                break;
            }
        }
        textKeys = keys;
        logger = Logger.getLogger("");
    }
}
