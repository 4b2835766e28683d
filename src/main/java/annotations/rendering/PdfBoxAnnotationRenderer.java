/*
 * Renders annotations through a Graphics2D that records into a PDFBox form XObject, then stamps
 * that form onto the page when dispose runs. getGraphics must have succeeded before dispose for
 * anything to appear, and the form is appended over the page's existing content.
 */
package annotations.rendering;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.util.Matrix;

public class PdfBoxAnnotationRenderer extends Graphics2DAnnotationsRenderer
{

    private final PDDocument _doc;
    private final PDPage _page;
    /**
     * Created on the first getGraphics call and reused afterwards; while it is null, dispose draws
     * nothing.
     */
    private PdfBoxGraphics2D _g2d;

    public PdfBoxAnnotationRenderer(AnnotationRenderingContext renderingContext, PDDocument doc, PDPage page)
    {
        super(renderingContext);
        this._doc = doc;
        this._page = page;
    }

    @Override
    public Graphics2D getGraphics()
    {
        //Create graphics2D object
        if (_g2d == null)
		{
			try
			{
				// The form matches the page's bounding box size, so page coordinates map directly
				// onto it.
				final PDRectangle mbox = _page.getBBox();
				_g2d = new PdfBoxGraphics2D(_doc, mbox.getWidth(), mbox.getHeight());
			}
			catch (IOException e)
			{
				// Failure returns null instead of throwing; _g2d stays null, so a later call tries
				// again.
				return null;
			}
		}
        
        return _g2d;
    }

 

	@Override
	public void dispose()
	{
		super.dispose();
		AnnotationRenderingContext ctx = getRenderingContext();
		if (_g2d == null)
			return;
		try
		{
			// Append mode keeps the existing page content beneath the form; the last argument asks
			// for a compressed stream.
			PDPageContentStream contents = new PDPageContentStream(_doc, _page, PDPageContentStream.AppendMode.APPEND, true);
			// Reached only after a successful getGraphics() call, so _g2d is set here.
			final PDFormXObject xFormObject = _g2d.getXFormObject();
			try
			{
				contents.saveGraphicsState();
				// A zero offset writes no transform; offsets 10 and 20 move the form's origin 10
				// right and 20 up in PDF space.
				if (ctx.getXOffset() != 0.0 || ctx.getYOffset() != 0.0)
					contents.transform(new Matrix(AffineTransform.getTranslateInstance(ctx.getXOffset(),ctx.getYOffset())));
				contents.drawForm(xFormObject);
				contents.restoreGraphicsState();
			}
			catch (IOException e)
			{
				throw e;
			}
			contents.close();
		}
		catch (IOException ex)
		{
			Logger.getLogger(PdfBoxAnnotationRenderer.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

}
