/*
 * Crop step holding a rectangle in fractions of the image width and height; the default 0,0,1,1
 * keeps the whole page.
 */
package daltetec.model.imaging;

import java.awt.geom.Rectangle2D;
import java.util.Objects;

import daltetec.graphics.CVUtils;
import daltetec.graphics.MatWrapper;

/**
 * Crops the image to a rectangle given as fractions of the image size.
 */
public class ImageOperationCrop extends ImageOperation {
    private static final long serialVersionUID = 1L;

    private Rectangle2D rect = new Rectangle2D.Double(0, 0, 1, 1);

    public Rectangle2D getRect() {
        return rect;
    }

    public void setRect(Rectangle2D rect) {
        this.rect = rect;
    }

    @Override
    public Type getType() {
        return Type.CROP;
    }

    @Override
    public MatWrapper apply(MatWrapper image) {
        // CVUtils.toAbsolute turns the fractional rectangle into pixels. The submat is cloned
        // because it shares memory with the input.
        return MatWrapper.of(image.mat().submat(CVUtils.toAbsolute(image.mat(), rect)).clone());
    }

    @Override
    public ImageOperationCrop clone() {
        ImageOperationCrop c = (ImageOperationCrop) super.clone();
        // Rectangle2D is mutable, so the clone gets its own copy rather than sharing the source's.
        c.rect = rect != null ? (Rectangle2D) rect.clone() : null;
        return c;
    }

    @Override
    public boolean equalsWithImageOperation(ImageOperation other) {
        // Rectangle2D equality compares the four coordinates.
        return super.equalsWithImageOperation(other) && Objects.equals(rect, ((ImageOperationCrop) other).rect);
    }
}
