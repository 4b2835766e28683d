/*
 * Rubber-stamp annotation node that keeps an image path and id and maps them to and from an
 * ImageAnnotation model, together with the fields common to all nodes. The image itself is looked
 * up through the AnnotationImageManager singleton every time it is needed. That happens when the
 * path is set, to fit the height to the image's proportions, and on every paint. A path that
 * resolves to no image paints nothing.
 */
package scanclient.gui.annotations;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.ImageAnnotation;

/**
 * A rubber stamp: an image (by its path, resolved by the {@link AnnotationImageManager})
 * stretched over the bounds.
 */
public class ImageNode extends AnnotationNode {
    /**
     * Shared by all instances and loaded lazily by getIcon.
     */
    private static Icon icon;
    private String imagePath;
    /**
     * Stored to and read from the model, but getNewNodeOFsameType does not copy it.
     */
    private Long imageId;

    @Override
    public Annotation getModel(AnnotationRenderingContext arc) {
        ImageAnnotation annotation = new ImageAnnotation();
        toModel(annotation, arc);
        return annotation;
    }

    @Override
    public void toModel(Annotation annotation, AnnotationRenderingContext arc) {
        // Other model types are rejected because they have no place for the image fields.
        if (!(annotation instanceof ImageAnnotation)) {
            throw new IllegalArgumentException("Expected ImageAnnotation argument");
        }
        ImageAnnotation a = (ImageAnnotation) annotation;
        // Fills the fields common to all annotations before the image fields.
        super.getModel(a, arc);
        a.setPath(imagePath);
        a.setId(imageId);
    }

    @Override
    protected void initializeFrom(Annotation an, AnnotationRenderingContext arc) {
        ImageAnnotation a = (ImageAnnotation) an;
        imagePath = a.getPath();
        imageId = a.getId();
        super.initializeFrom(an, arc);
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        ImageNode n = new ImageNode();
        // Only the path carries over, so repeated stamping reuses the chosen image while the id
        // starts out null.
        n.imagePath = imagePath;
        return n;
    }

    public String getImage() {
        return imagePath;
    }

    /** Sets the path of the image shown; the node takes the image's proportions. */
    public void setImage(String path) {
        imagePath = path;
        Image img = path == null ? null : AnnotationImageManager.getInstance().getImage(path);
        Rectangle2D b = getBounds();
        // Keeps the width and derives the height from the image's proportions. For a 200x100 image
        // and a width of 50, the height becomes 50*100/200 = 25. This is skipped when there is no
        // image, when its width is not known yet (AWT returns -1 then), or when the node has no
        // width yet.
        if (img != null && img.getWidth(null) > 0 && b.getWidth() > 0) {
            setBounds(b.getX(), b.getY(), b.getWidth(), b.getWidth() * img.getHeight(null) / img.getWidth(null));
        }
        // Called even when the bounds stay the same, because the picture has changed.
        invalidatePaint();
    }

    @Override
    protected void paintAnnotation(Graphics2D g) {
        Image img = imagePath == null ? null : AnnotationImageManager.getInstance().getImage(imagePath);
        if (img == null) {
            return;
        }
        Rectangle2D b = getBounds();
        // Bilinear interpolation smooths the image when it is stretched.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The bounds are rounded to whole pixels because drawImage takes ints. The image is
        // stretched to fill them whatever its own proportions.
        g.drawImage(img, (int) Math.round(b.getX()), (int) Math.round(b.getY()), (int) Math.round(b.getWidth()),
                (int) Math.round(b.getHeight()), null);
    }

    @Override
    public Rectangle2D getTextBounds() {
        // A stamp has no text area.
        return null;
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = AnnotationIcons.load("rubberStamp");
        }
        return icon;
    }
}
