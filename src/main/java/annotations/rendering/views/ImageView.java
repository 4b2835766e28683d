/*
 * Draws an image annotation by scaling its fractional position and size to the page, optionally
 * moving and rotating the graphics to the image's place, and drawing an image fetched from the
 * context's rubber-stamp generator. The caller's transform is restored afterwards, so drawing that
 * follows is unaffected.
 */
package annotations.rendering.views;

import annotations.rendering.AnnotationRenderingContext;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

import scanclient.model.annotations.ImageAnnotation;

public class ImageView extends AnnotationView
{

    public ImageView(ImageAnnotation model)
    {
        super(model);
    }

    protected ImageAnnotation getImageAnnotation()
    {
        return (ImageAnnotation) getModel();
    }

    @Override
    protected void renderAnnotation(Graphics2D g2d, AnnotationRenderingContext renderingContext, boolean applyTransform)
    {
        final ImageAnnotation model = getImageAnnotation();

        String path = model.getPath();

        final AffineTransform trn = g2d.getTransform();
        
        //Image position and size in page coordinates
        final double imgLeft = model.getX() * renderingContext.getPageWidth();
        // Model values are fractions of the page; x 0.5 on a 600-wide page puts the centre at 300.
        final double imgTop = model.getY() * renderingContext.getPageHeight();
        final double imgWidth = model.getWidth() * renderingContext.getPageWidth();
        final double imgHeight = model.getHeight() * renderingContext.getPageHeight();        
        
        //All translations and transformations happen at top left
        final double imgX = imgLeft - (imgWidth / 2);
        // The model's x and y mark the image centre, so half the size is subtracted; centre 300
        // with width 100 gives a left edge of 250.
        final double imgY = imgTop - (imgHeight / 2);
        
        // When this is false, the image is drawn unrotated at the current origin and placement is
        // left to the caller.
        if (applyTransform)
        {
            g2d.translate(imgX, imgY);
            // The pivot is the image centre in the translated space, so the image turns in place.
            g2d.rotate(model.getRotation(), imgWidth / 2, imgHeight / 2);
        }
        
        //Requested image width: unbounded for "path:" sources, page width otherwise
        int w = Integer.MAX_VALUE;
        if (!path.startsWith("path:"))
            w = (int) Math.round(renderingContext.getPageWidth());
        
        final RubberStampGenerator rbs = renderingContext.getRubberStampGenerator();
        // A missing generator stops rendering with an unchecked exception rather than drawing
        // nothing.
        if (rbs == null)
        {
            throw new RuntimeException("No rubberstamp generator provided.");
        }
        final Image img = rbs.getRubberstampImage(path, w);
        g2d.drawImage(img, 0, 0, (int) Math.round(imgWidth), (int) Math.round(imgHeight), null); //Drawn at 0,0; placement comes from the current transform

        // This undoes the translate and rotate, so the next drawing starts from the caller's
        // state.
        g2d.setTransform(trn);
    }

}
