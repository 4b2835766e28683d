/*
 * Follows PDF path-construction operators reported by PDFBox's graphics stream engine, collects
 * them in a PdfPath2D and hands the finished path to abstract hooks for clipping, stroking,
 * filling and shading that subclasses implement. A mode field enforces order: moveTo or
 * appendRectangle opens a path, lineTo and curveTo are accepted only while it is open, and
 * painting or endPath ends it and starts an empty one. A stack of form resources, pushed and
 * popped around each form XObject, lets XObject lookups use the innermost form being drawn.
 */
package daltetec.pdf;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.shading.PDShading;

abstract class PdfParserBase extends PDFGraphicsStreamEngine {

  private static final Logger LOG = LogManager.getLogger(PdfParserBase.class);

  private enum FilterMode {
    None,
    Draw,            //Generic drawing state
    TJ,              //TJ vector sequence
    Tj,              //Tj vector
    NLText,          //Single or double quote text drawing commands
    NLSPText,        //Single or double quote text drawing commands with char/word spacing
    Path             //Accumulating a vector path
  }

  /**
   * Only the Path value drives the checks below: moveTo/appendRectangle enter it, and painting or
   * endPath returns it to None.
   */
  private FilterMode _filterMode = FilterMode.None;

  private PdfPath2D _currPath = new PdfPath2D();

  private final Deque<PDResources> _resourceStack = new ArrayDeque<>();

  public PdfParserBase(PDPage page) {
    super(page);
  }

  public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
    _filterMode = FilterMode.Path;
    _currPath.appendRectangle(p0, p1, p2, p3);
  }

  public void clip(int windingRule) throws IOException {
    if (_filterMode == FilterMode.Path) {
      // Clipping leaves the path open, because in a content stream the clip operator is followed
      // by a paint or end-path operator, which then consumes and resets the same path.
      clip(_currPath.getPathCopy(), windingRule);
    }
  }

  public void moveTo(float x, float y) throws IOException {
    _filterMode = FilterMode.Path;
    _currPath.moveTo(x, y);
  }

  public void lineTo(float x, float y) throws IOException {
    if (_filterMode == FilterMode.Path) {
      _currPath.lineTo(x, y);
    }
    else {
      // A lineto with no open path, meaning no prior moveTo or rectangle, is rejected with an
      // IOException instead of being ignored.
      throw new IOException("'lineto' outside path sequence");
    }
  }

  public void curveTo(float x1, float y1,
      float x2, float y2,
      float x3, float y3) throws IOException {
    if (_filterMode == FilterMode.Path) {
      _currPath.curveTo(x1, y1, x2, y2, x3, y3);
    }
    else {
      throw new IOException("'curveto' outside path sequence");
    }
  }

  public Point2D getCurrentPoint() throws IOException {
    // Answers from the path under construction whatever the mode.
    return _currPath.getCurrentPoint();
  }

  public void closePath() throws IOException {
    if (_filterMode == FilterMode.Path) {
      _currPath.closePath();
    }
  }

  public void endPath() throws IOException {
    if (_filterMode == FilterMode.Path) {
      // Discards the pending path without painting it.
      _currPath = new PdfPath2D();
      _filterMode = FilterMode.None;
    }
  }

  public void strokePath() throws IOException {
    if (_filterMode == FilterMode.Path) {
      // After painting, an empty PdfPath2D replaces the old one so the next path operators start
      // from nothing.
      strokePath(_currPath.getPathCopy());
      _currPath = new PdfPath2D();
      _filterMode = FilterMode.None;
    }
  }

  public void fillPath(int windingRule) throws IOException {
    if (_filterMode == FilterMode.Path) {
      fillPath(_currPath.getPathCopy(), windingRule);
      _currPath = new PdfPath2D();
      _filterMode = FilterMode.None;
    }
  }

  public void fillAndStrokePath(int windingRule) throws IOException {
    if (_filterMode == FilterMode.Path) {
      fillAndStrokePath(_currPath.getPathCopy(), windingRule);
      _currPath = new PdfPath2D();
      _filterMode = FilterMode.None;
    }
  }

  /**
   * Overridden from PDFGraphicsStreamEngine; fills the current path, or the whole area when no path is pending.
   */
  public void shadingFill(COSName shadingName) throws IOException {
    if (_filterMode == FilterMode.Path) {
      shadingFill(_currPath.getPathCopy(), shadingName);
      _currPath = new PdfPath2D();
    }
    else {
      shadingFill(null, shadingName);
    }
    _filterMode = FilterMode.None;
  }

  protected abstract void clip(Path2D path, int windingRule) throws IOException;

  protected abstract void strokePath(Path2D path) throws IOException;

  protected abstract void fillPath(Path2D path, int windingRule) throws IOException;

  protected abstract void fillAndStrokePath(Path2D path, int windingRule) throws IOException;

  protected abstract void shadingFill(Path2D path, COSName shadingName) throws IOException;

  @Override
  public void beginText() throws IOException {
    super.beginText();
    LOG.trace("Entered Text Block (BT)");
  }

  @Override
  public void endText() throws IOException {
    super.endText();
    LOG.trace("Exited Text Block (ET)");
  }

  @Override
  public void showForm(PDFormXObject form) throws IOException {
    PDResources pdResources = form.getResources();
    if (pdResources == null) {
      // Forms without resources get an empty PDResources because ArrayDeque refuses null elements
      // and getCurResources would otherwise hand out nothing usable.
      pdResources = new PDResources();
    }
    _resourceStack.push(pdResources);
    super.showForm(form);
    // Popped after the form is drawn, so nested forms unwind in order and the engine's own
    // resources become current again once the stack is empty.
    _resourceStack.pop();
  }

  protected AffineTransform getCurrentTransform() {
    // Converts the current transformation matrix into a Java2D transform that fits the Path2D
    // geometry passed to the hooks.
    return getGraphicsState().getCurrentTransformationMatrix().createAffineTransform();
  }

  protected Area getCurrentClippingPath() {
    return getGraphicsState().getCurrentClippingPath();
  }

  protected PDShading getShadingResource(COSName shadingName) throws IOException {
    return getResources().getShading(shadingName);
  }

  protected PDXObject getXOResource(COSName ximgName) throws IOException {
    // Looks up through getCurResources(), so inside a form the innermost form's resources are
    // searched.
    return getCurResources().getXObject(ximgName);
  }

  protected PDResources getCurResources() {
    // An empty stack means no form is being drawn, so the engine's getResources() is used.
    return _resourceStack.isEmpty() ? getResources() : _resourceStack.peek();
  }

}
