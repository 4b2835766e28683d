/*
 * Overlays cropping tools on an image viewer by handing painting and input events to whichever
 * crop mode object is current. Horizontal split, vertical split and multi-crop modes are each
 * created on first use, cached in fields and swapped in by the setter methods, each of which marks
 * the layer dirty so it repaints. getCropRegions turns the current mode's state into rectangles
 * sized from the viewer's image. Region changes made in multi-crop mode are forwarded to an
 * optional consumer.
 */
package scanclient.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

public class CropLayerUI<V extends JComponent> extends AbstractLayerUI<V> {
   
    /**
     * The image viewer panel that this CropLayerUI is being displayed over.
     */
    private ImageViewerPanel ivp;
    
    /**
     * The cropping regions of the image.
     */
    private ArrayList<Rectangle> cropRegions = new ArrayList<>();
    
    /**
     * The index of selected cropping region.
     */
    private Integer selectedRegion = null;

    /**
     * The index of hovered cropping region.
     */
    private Integer hoverRegion = null;

    /**
     * The index of currently being dragged cropping region.
     */
    private Integer draggingRegion = null;    
    
    /**
     * Keeps track of the current cropping mode.
     */
    private CropUIMode currentMode;    
    /**
     * Empty by default; the multi-crop listener reads this field on every change, so a consumer
     * assigned at any later time still receives updates.
     */
    public Optional<Consumer<List<Rectangle>>> multiCropRegionsConsumer = Optional.empty();
    private HorizontalSplitMode hsplitMode;
    private VerticalSplitMode vsplitMode;
    private MultiCropMode multiCropMode;
    private Color handleColor;

    /**
     * Constructor.
     *
     * @param ivp the image viewer panel to display over
     */
    public CropLayerUI(ImageViewerPanel ivp) {
        this.ivp = ivp;
        // Selecting a mode here makes currentMode non-null before any paint or event arrives,
        // since those methods dereference it without a check.
        setMultiCropMode();
    }    

    public CropUIMode.Mode getCropMode() {
        return currentMode.getMode();
    }    
    
    @Override
    protected void paintLayer(Graphics2D d, JXLayer<? extends V> layer) {
        super.paintLayer(d, layer);
        currentMode.paint(d, layer);
    }
    
    @Override
    protected void processMouseMotionEvent(MouseEvent event, JXLayer<? extends V> l) {
        // Events already consumed by another handler are ignored so the mode does not act on them
        // twice.
        if (event.isConsumed()) {
            return;
        }
       currentMode.handleMouseMotionEvent(event, l);
    }
    
    @Override
    protected void processKeyEvent(KeyEvent event, JXLayer<? extends V> l) {
        if (event.isConsumed()) {
            return;
        }
        currentMode.handleKeyEvent(event, l);
    }
    
    @Override
    protected void processMouseEvent(MouseEvent event, JXLayer<? extends V> l) {
        if (event.isConsumed()) {
            return;
        }
        currentMode.handleMouseEvent(event, l);
    }    

    public void setHorizontalSlicingMode() {
        // The cached instance is reused, so its state persists across mode switches until reset
        // discards it.
        if (hsplitMode == null) {
            hsplitMode = new HorizontalSplitMode(this);
        }
        currentMode = hsplitMode;
        setDirty(true);
    }    

    public void setVerticalSlicingMode() {
        if (vsplitMode == null) {
            vsplitMode = new VerticalSplitMode(this);
        }
        // The outgoing mode is uninstalled before the vertical mode is installed.
        if (currentMode != null) {
            currentMode.uninstalled();
        }

        currentMode = vsplitMode;
        vsplitMode.installed();
        setDirty(true);
    }    

    
    public void setMultiCropMode() {
        setMultiCropMode(false, null);
    }
    
    public void setMultiCropMode(boolean singleRegionOnly, Rectangle singleRegion) {
        // The listener and the in-image restriction are set only when the mode is first built, so
        // later calls change just the single-region settings.
        if (multiCropMode == null) {
            multiCropMode = new MultiCropMode(this);
            multiCropMode.setRestrictRegionsInImage(true);
            multiCropMode.setCropRegionsChangeListener(r->{
                multiCropRegionsConsumer.ifPresent(consumer->consumer.accept(r));
            });
        }
        multiCropMode.setSingleRegionOnly(singleRegionOnly);
        // When singleRegionOnly is false, any single region set earlier is left as it was.
        if (singleRegionOnly) {
            multiCropMode.setSingleRegion(singleRegion);
        }
        currentMode = multiCropMode;
        setDirty(true);
    }

    public void setSingleRegion(Rectangle r) {
        // Applies whenever a cached multi-crop mode is single-region-only, even if another mode is
        // current.
        if (!isMultiCropModeWithSingleRegionOnly()) {
            return;
        }
        multiCropMode.setSingleRegion(r);
    }
    
    public boolean isMultiCropModeWithSingleRegionOnly() {
        if (multiCropMode == null) {
            return false;
        }
        if (!multiCropMode.isSingleRegionOnly()) {
            return false;
        }
        return true;
    }
    
    public boolean isHorizontalSlicingMode() {
        // Identity checks: after reset, all three return false because currentMode still points at
        // a discarded instance.
        return currentMode == hsplitMode;
    }

    public boolean isVerticalSplitMode() {
        return currentMode == vsplitMode;
    }
    
    public boolean isMultiCropMode() {
        return currentMode == multiCropMode;
    }
    
    /**
     * Get the cropping regions as a list of rectangles
     */    
    public List<Rectangle> getCropRegions() {
        List<Rectangle> cropRegions;
        if (isMultiCropMode()) {
            cropRegions = multiCropMode.getCropRegions();
        } else {
            cropRegions = new ArrayList<>();
            int imgWidth = getIVP().getImageWidth();
            int imgHeight = getIVP().getImageHeight();

            if (isVerticalSplitMode()) {
                int rotPos = vsplitMode.getSplitPosition();
                // A split at 0 or at the full height would leave one half empty, so no regions are
                // returned.
                if (rotPos == 0 || rotPos == imgHeight) {
                    return cropRegions;
                }
                // For an 800x600 image split at 300, this gives (0,0,800,300) and (0,300,800,300).
                Rectangle r1 = new Rectangle(0, 0, imgWidth, rotPos);
                Rectangle r2 = new Rectangle(0, rotPos, imgWidth, imgHeight - rotPos);
                cropRegions.add(r1);
                cropRegions.add(r2);
            } else if (isHorizontalSlicingMode()) {
                int hSplitPos = hsplitMode.getSplitPosition();
                // For a 1000-wide image split at 400, the regions are 400 and 600 wide, both at
                // full height.
                if (hSplitPos == 0 || hSplitPos == imgWidth) {
                    return cropRegions;
                }
                Rectangle r1 = new Rectangle(0, 0, hSplitPos, imgHeight);
                Rectangle r2 = new Rectangle(hSplitPos, 0, imgWidth - hSplitPos, imgHeight);
                cropRegions.add(r1);
                cropRegions.add(r2);
            }
        }
        // If no mode matches, for example after reset, the list is empty.
        return cropRegions;
    }    
    
    public void repaint() {
        setDirty(true);
    }

    public ImageViewerPanel getIVP() {
        return ivp;
    }
    
    public void reset() {
        // Setters build fresh modes with default state next time; currentMode is not cleared, so
        // the old mode keeps painting and handling events until a setter runs.
        vsplitMode = null;
        hsplitMode = null;
        multiCropMode = null;
    }    

    public void setHandleColor(Color color) {
        // Null until set; stored here for the modes to read through getHandleColor.
        this.handleColor = color;
    }

    public Color getHandleColor() {
        return handleColor;
    }
    
}
