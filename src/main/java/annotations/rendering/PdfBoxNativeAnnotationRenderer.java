/*
 * Turns each annotation into a native PDF rubber-stamp annotation instead of drawing into the page
 * content. render finds the view for the annotation and records the view's drawing into a form
 * XObject sized to the view's bounds. It wraps that form as the stamp's normal appearance with a
 * rotation matrix, sets the stamp's page rectangle from the rotated bounds, and adds the stamp to
 * the page's annotation list. Annotations without a view are reported and skipped, and
 * IOExceptions are logged. dispose does nothing because each render call finishes its own stamp.
 */
package annotations.rendering;

import annotations.rendering.views.AnnotationView;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

import scanclient.model.annotations.Annotation;

public class PdfBoxNativeAnnotationRenderer extends AnnotationsRenderer
{

    private final PDDocument _doc;
    private final PDPage _page;
    /**
     * Shared by the view lookup, the view drawing and the rectangle calculation; it supplies the
     * page height and offsets.
     */
    private final AnnotationRenderingContext _context;
    
    public PdfBoxNativeAnnotationRenderer(AnnotationRenderingContext context, PDDocument doc, PDPage page)
    {
        this._context = context;
        this._doc = doc;
        this._page = page;
    }
    
    @Override
    public void render(Annotation annotation)
    {
        final AnnotationView annotationView = getAnnotationView(annotation, _context);
        if (annotationView == null)
        {
            // A missing view skips only this annotation; nothing is added to the page.
            System.err.println("Could not find view for annotation type: " + annotation.getClass().getName());
            return;
        }
        
        try
        {
            //Get list of current annotations
            final List<PDAnnotation> anns = _page.getAnnotations();
            
            //Get annotation bounding box
            final Rectangle2D annotationBndx = annotationView.getBounds(_context);
            
            // These hold the model's width and height, and their halves serve as the pivot for the
            // appearance rotation below.
            double annotationX = annotation.getWidth();
            double annotationY = annotation.getHeight();
            
            // The model rotation is in radians and is negated for the ROTATE entry; 0.5 becomes
            // about -28.65 degrees, which the int cast further down truncates to -28.
            double annotationRotation = Math.toDegrees(-annotation.getRotation());
            
            // The appearance box sits at the origin and takes only the bounds' size; the stamp
            // rectangle alone sets its place on the page.
            final PDRectangle rect = new PDRectangle(0, 0, (float)annotationBndx.getWidth(), (float)annotationBndx.getHeight());
            
            //Render the view into a form XObject
            final PDFormXObject fx = getFXObject(annotationView, rect);
            
            
            // The form's dictionary becomes the appearance stream, so the recorded drawing is what
            // the stamp shows.
            final PDAppearanceStream asStream = new PDAppearanceStream(fx.getCOSObject());
            asStream.setBBox(rect);

            // The appearance turns by the negated model rotation about half the model's width and
            // height, not about the centre of the view bounds.
            asStream.setMatrix( AffineTransform.getRotateInstance(-annotation.getRotation(),annotationX / 2, annotationY / 2));
            
            final PDAppearanceDictionary apDic = new PDAppearanceDictionary(new COSDictionary());
            apDic.setNormalAppearance(asStream);

            final PDAnnotationRubberStamp aStamp = new PDAnnotationRubberStamp();
            
            aStamp.setAppearance(apDic);
            // The rectangle encloses the rotated bounds in page space, so the turned appearance
            // fits inside it.
            aStamp.setRectangle(getAnnBoundingBox(annotationBndx,annotation.getRotation(), _context));
            aStamp.getCOSObject().setInt(COSName.ROTATE, (int)annotationRotation);
            
            aStamp.setName("#Logo");
            aStamp.setPrinted(true);
                        
            // Only this add attaches the stamp to the page.
            anns.add(aStamp);
        }
        catch (IOException e)
        {
            Logger.getLogger(PdfBoxNativeAnnotationRenderer.class.getName()).log(Level.SEVERE, null, e);
        }     
    }
    
    @Override
    public void dispose()
    {

    }

    @Deprecated
    private PDFormXObject getFXObject(AnnotationView view, int pageWidth, int pageHeight)
            throws IOException
    {
        //Create graphics2D object
        final PdfBoxGraphics2D g2d = new PdfBoxGraphics2D(_doc, pageWidth, pageHeight);
        //Draw annotation
        view.render(g2d, _context, false);

        g2d.dispose();

        return g2d.getXFormObject();
    }
    
        
          
    private PDFormXObject getFXObject(AnnotationView view, PDRectangle box)
            throws IOException
    {
        //Create graphics2D object
        final PdfBoxGraphics2D g2d = new PdfBoxGraphics2D(_doc, box);
        //Draw annotation
        view.render(g2d, _context, false);

        // Disposing first finishes the recorded drawing, and the form is read from it only
        // afterwards.
        g2d.dispose();

        return g2d.getXFormObject();
    }


    private PDRectangle getAnnotationRectangle(Rectangle2D annotationBndx, AnnotationRenderingContext ctx)
    {
        final double xAdjusted = annotationBndx.getX() - (annotationBndx.getWidth() / 2);
        final double yAdjusted = ctx.getPageHeight() - annotationBndx.getY() - (annotationBndx.getHeight() / 2);

        return new PDRectangle((float)xAdjusted, (float)yAdjusted, (float)annotationBndx.getWidth(), (float)annotationBndx.getHeight());
    }
    
    private PDRectangle getAppearanceBoundingBox(Rectangle2D bounds, AnnotationRenderingContext ctx)
    {
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        
        return new PDRectangle((float)(-(width / 2)), (float)(-(height / 2)), (float)(width), (float)(height));
    }

    private PDRectangle getAnnBoundingBox(Rectangle2D bounds, double rotation, AnnotationRenderingContext ctx)
    {
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        
        Point2D.Double p1 =new Point2D.Double();
        Point2D.Double p2 = new Point2D.Double();
        Point2D.Double p3 = new Point2D.Double();
        Point2D.Double p4 = new Point2D.Double();

        // All four corners turn about the bounds' centre by the same rotation, and their extremes
        // give an axis-aligned box around the turned shape.
        final AffineTransform rotateInstance = AffineTransform.getRotateInstance(rotation, bounds.getCenterX(), bounds.getCenterY());
        rotateInstance.transform(new Point2D[] {new Point2D.Double(x,y),new Point2D.Double(x+width,y), new Point2D.Double(x,y+height),new Point2D.Double(x+width,y+height)  }, 0, new Point2D[] {p1,p2,p3,p4} , 0,4);

        // Starting from opposite extremes lets the first corner set every bound; bounds
        // (0,0,10,20) turned by pi/2 give x from -5 to 15 and y from 5 to 15.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        
        for (Point2D rotatedPoint : new Point2D[] {p1,p2,p3,p4})
        {
          if (rotatedPoint.getX() < minX)
            minX = rotatedPoint.getX();
          if (rotatedPoint.getY() < minY)
            minY = rotatedPoint.getY();
          if (rotatedPoint.getX() > maxX)
            maxX = rotatedPoint.getX();
          if (rotatedPoint.getY() > maxY)
            maxY = rotatedPoint.getY();
        }

        // Java2D y grows downward and PDF y grows upward, so the largest y is flipped against the
        // page height to give the lower-left corner, and the offsets are added; with page height
        // 100 and zero offsets the example above gives a rectangle at (-5, 85) sized 20 by 10.
        return new PDRectangle((float)(ctx.getXOffset() + minX), (float)(ctx.getYOffset() + ctx.getPageHeight() - maxY), (float)(maxX - minX), (float)(maxY - minY));
    }    
}
