/*
 * Value object pairing a page's content bounding box, as an OpenCV Rect, with the horizontal and
 * vertical resolution in dots per inch. The fields are final, but the Rect is returned as is, so
 * changes to it are seen by every holder.
 */
package daltetec.graphics;

import org.opencv.core.Rect;

/**
 * Where the content of a page image lies (its bounding box without margins) and the image resolution.
 */
public class ImageLayoutInfo {

    private final Rect contentRect;
    private final double dpiX;
    private final double dpiY;

    public ImageLayoutInfo(Rect contentRect, double dpiX, double dpiY) {
        this.contentRect = contentRect;
        this.dpiX = dpiX;
        this.dpiY = dpiY;
    }

    public Rect getContentRect() {
        return contentRect;
    }

    public double getDpiX() {
        return dpiX;
    }

    public double getDpiY() {
        return dpiY;
    }
}
