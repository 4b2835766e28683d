/*
 * Converts between an annotation model, which keeps its centre and size as fractions of the page,
 * and a Piccolo node whose bounds are in page units. createNode picks the node kind from the model
 * type and calls initializeFrom, which the kinds override; the shared fields always come from
 * initialize, and getModel writes them back. Rotation is kept in a field and mirrored into the
 * node transform about the box centre, so setBounds and setRotation must rebuild that transform.
 * Display text lives in a PlainDocument laid out by a lazily created AnnotationNodeView, and every
 * change to text, font, alignment, scale or bounds invalidates that view.
 */
package scanclient.gui.annotations;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;
import scanclient.model.annotations.Annotation;

/**
 * An annotation drawn on a page: a Piccolo node whose bounds are the unrotated box of the
 * annotation in page units; the rotation (radians, about the centre) is its transform. Every
 * annotation may hold a text laid out in its text bounds and a comment.
 */
public abstract class AnnotationNode extends PNode {
    /**
     * The only store of the display text; getDisplayText reads it whole and setDisplayText
     * replaces it whole.
     */
    private final PlainDocument document = new PlainDocument();
    /**
     * Stays null until getTextView first needs it, so each invalidate call checks for null.
     */
    private AnnotationNodeView textView;
    /**
     * The size of this font is not used for drawing: getDisplayFont derives it from fontSize, and
     * setFont leaves fontSize unchanged.
     */
    private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private int fontSize = 12;
    private Color textColor = Color.BLACK;
    private int horizontalTextAlignment = SwingConstants.CENTER;
    private int verticalTextAlignment = SwingConstants.CENTER;
    private String comment;
    private String description;
    private String name;
    private int zOrder;
    /**
     * Kept apart from the transform because setBounds has to rebuild the rotation about the new
     * centre.
     */
    private double rotation;
    /**
     * Stays 1 until initialize or setPixelsPerPoint sets it.
     */
    private double pixelsPerPoint = 1;
    /**
     * Only setComment notifies it; the other setters only repaint.
     */
    private IAnnotationEditor manager;

    /** A model of this annotation in the given page. */
    public abstract Annotation getModel(AnnotationRenderingContext arc);

    /** Writes this annotation into the given model. */
    public abstract void toModel(Annotation annotation, AnnotationRenderingContext arc);

    /** A new node of the same kind (used to create annotations of the kind selected). */
    public abstract AnnotationNode getNewNodeOFsameType();

    /** Where the text goes, in page units; null when the annotation has no text. */
    public abstract Rectangle2D getTextBounds();

    /** The icon of this kind of annotation. */
    public abstract Icon getIcon();

    /** Fills the fields all annotations share into the model. */
    public void getModel(Annotation a, AnnotationRenderingContext arc) {
        // With a 600×800 page and bounds (100, 200, 200, 100), the centre (200, 250) is stored as
        // X 0.333 and Y 0.3125, and the size as width 0.333 and height 0.125.
        Rectangle2D b = getBounds();
        a.setX(b.getCenterX() / arc.getPageWidth());
        a.setY(b.getCenterY() / arc.getPageHeight());
        a.setWidth(b.getWidth() / arc.getPageWidth());
        a.setHeight(b.getHeight() / arc.getPageHeight());
        a.setRotation(rotation);
        a.setComment(comment);
        a.setDescription(description);
        a.setName(name);
        a.setDisplayText(getDisplayText());
        // The stored size is fontSize, not the size of the font object.
        a.setFont(encodeFont(font, fontSize));
        // getRGB includes alpha, and initialize reads it back with alpha, so transparency survives
        // a round trip.
        a.setTextColor(textColor.getRGB());
        a.setHorizontalTextAlignment(horizontalTextAlignment);
        a.setVerticalTextAlignment(verticalTextAlignment);
        a.setZOrder(zOrder);
    }

    /** Takes the fields all annotations share from the model. */
    public void initialize(Annotation a, AnnotationRenderingContext arc) {
        pixelsPerPoint = arc.getPixelsPerPoint();
        // num turns a missing width or height into 0.
        double w = num(a.getWidth()) * arc.getPageWidth();
        double h = num(a.getHeight()) * arc.getPageHeight();
        comment = a.getComment();
        description = a.getDescription();
        name = a.getName();
        // When the model has no font, the current font and size stay as they are; otherwise
        // fontSize takes the size decoded from the string.
        if (a.getFont() != null) {
            Font f = Font.decode(a.getFont());
            font = f;
            fontSize = f.getSize();
        }
        Number tc = a.getTextColor();
        if (tc != null) {
            textColor = new Color(tc.intValue(), true);
        }
        Number ha = a.getHorizontalTextAlignment();
        if (ha != null) {
            horizontalTextAlignment = ha.intValue();
        }
        Number va = a.getVerticalTextAlignment();
        if (va != null) {
            verticalTextAlignment = va.intValue();
        }
        // A fractional z order is truncated, and a missing one becomes 0.
        zOrder = (int) num(a.getZOrder());
        setDisplayText(a.getDisplayText());
        // The centre is turned back into a top-left corner: on a 600×800 page, X 0.5, Y 0.5, width
        // 0.25 and height 0.25 give bounds (225, 300, 150, 200).
        setBounds(num(a.getX()) * arc.getPageWidth() - w / 2, num(a.getY()) * arc.getPageHeight() - h / 2, w, h);
        // Done after setBounds because the rotation pivots on the centre of the new bounds.
        setRotation(num(a.getRotation()));
    }

    /**
     * Lets every missing numeric field of the model default to zero.
     */
    static double num(Number n) {
        return n == null ? 0 : n.doubleValue();
    }

    /** The font as stored in the model, e.g. "Dialog-BOLD-12" ({@link Font#decode} reads it). */
    static String encodeFont(Font f, int size) {
        // Bold and italic together give BOLDITALIC, one of the style words Font.decode reads.
        String style = f.isBold() ? (f.isItalic() ? "BOLDITALIC" : "BOLD") : (f.isItalic() ? "ITALIC" : "PLAIN");
        return f.getName() + "-" + style + "-" + size;
    }

    /** Creates the node showing an annotation model; null for a kind of annotation not known. */
    public static AnnotationNode createNode(Annotation a, AnnotationRenderingContext arc) {
        AnnotationNode node;
        // The tests run in order, so a model of several types takes the first match; callouts are
        // tested before rectangles.
        if (a instanceof scanclient.model.annotations.EllipseAnnotation) {
            node = new EllipseNode();
        } else if (a instanceof scanclient.model.annotations.HighlightAnnotation) {
            // The highlight is initialized through its own overload and returned at once,
            // bypassing initializeFrom.
            HighlightNode h = new HighlightNode();
            h.initialize((scanclient.model.annotations.HighlightAnnotation) a, arc);
            return h;
        } else if (a instanceof scanclient.model.annotations.BlockArrowAnnotation) {
            // The kind of block arrow node is chosen from the model's name.
            node = BlockArrowNode.forName(a.getName());
        } else if (a instanceof scanclient.model.annotations.RectangleCalloutAnnotation) {
            node = new RectangleCalloutNode();
        } else if (a instanceof scanclient.model.annotations.RectangleAnnotation) {
            // A rectangle model named TextBoxNode.TEXT_BOX becomes a text box; any other name
            // gives a plain rectangle.
            node = TextBoxNode.TEXT_BOX.equals(a.getName()) ? new TextBoxNode() : new RectangleNode();
        } else if (a instanceof scanclient.model.annotations.TriangleAnnotation) {
            node = new TriangleNode();
        } else if (a instanceof scanclient.model.annotations.BracketsAnnotation) {
            node = new BracketsNode();
        } else if (a instanceof scanclient.model.annotations.ImageAnnotation) {
            node = new ImageNode();
        } else if (a instanceof scanclient.model.annotations.CommentsAnnotation) {
            node = new CommentNode();
        } else {
            return null;
        }
        // A virtual call, so each kind can also read the fields of its own model type.
        node.initializeFrom(a, arc);
        return node;
    }

    /** Takes all fields of its kind of model (the kinds override it). */
    protected void initializeFrom(Annotation a, AnnotationRenderingContext arc) {
        // Kinds that override this still get the shared fields only through initialize.
        initialize(a, arc);
    }

    // ------------------------------------------------------------- painting

    @Override
    protected void paint(PPaintContext ppc) {
        Graphics2D g = ppc.getGraphics();
        paintAnnotation(g);
        // Text is drawn over the shape, and only for kinds whose text bounds are not null; the
        // first paint creates the text view.
        if (getTextBounds() != null) {
            getTextView().paint(g);
        }
    }

    /** Paints the annotation without its text. */
    protected abstract void paintAnnotation(Graphics2D g);

    /** Paints this node (with its rotation) onto the graphics, in page units. */
    public void render(Graphics2D g) {
        // PPaintContext paints in the node's own coordinates, so the node transform (its rotation)
        // is applied to a copy of the graphics, which is disposed even when painting throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.transform(getTransformReference(true));
            paint(new PPaintContext(g2));
        } finally {
            g2.dispose();
        }
    }

    // ------------------------------------------------------------- geometry

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double radians) {
        rotation = radians;
        Rectangle2D b = getBounds();
        // This replaces the whole transform with a rotation about the centre of the current
        // bounds.
        setTransform(AffineTransform.getRotateInstance(radians, b.getCenterX(), b.getCenterY()));
    }

    @Override
    public boolean setBounds(double x, double y, double width, double height) {
        boolean changed = super.setBounds(x, y, width, height);
        // A rotated box's pivot moves with it, so the rotation is rebuilt about the new centre;
        // with no rotation the transform is left as it is.
        if (rotation != 0) {
            setTransform(AffineTransform.getRotateInstance(rotation, x + width / 2, y + height / 2));
        }
        if (textView != null) {
            // The text layout depends on the bounds.
            textView.invalidate();
        }
        return changed;
    }

    /** Moves the annotation by the given distance. */
    public void move(double dx, double dy) {
        Rectangle2D b = getBounds();
        // Goes through setBounds so the rotation pivot and the text layout follow the move.
        setBounds(b.getX() + dx, b.getY() + dy, b.getWidth(), b.getHeight());
    }

    public boolean canResize() {
        return true;
    }

    public boolean canRotate() {
        return true;
    }

    public boolean canMove() {
        return true;
    }

    /** True when the node keeps its place in the z order (is not brought to the front when selected). */
    public boolean isFixedZOrder() {
        return false;
    }

    /** Handles of this kind of annotation beside the bounds handles (e.g. arrow head size). */
    protected ArrayList getCustomHandles(PNode handleLayer) {
        // No extra handles by default; the list is raw.
        return new ArrayList();
    }

    /** Removes editors this kind of annotation installed for editing. */
    protected void uninstallCustomEditors() {
    }

    /** The bounds the text is laid out in. */
    public Rectangle2D getTextBoxBounds() {
        // By default the same as getTextBounds.
        return getTextBounds();
    }

    // ------------------------------------------------------------- text

    public AnnotationNodeView getTextView() {
        if (textView == null) {
            textView = new AnnotationNodeView(this);
        }
        return textView;
    }

    public Document getDocument() {
        return document;
    }

    public String getDisplayText() {
        try {
            // The range is always the whole document, from 0 to its length.
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            return "";
        }
    }

    public void setDisplayText(String text) {
        try {
            // null is stored as empty text; the null attribute set gives the text no attributes.
            document.replace(0, document.getLength(), text == null ? "" : text, null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        textChanged();
    }

    private void textChanged() {
        if (textView != null) {
            textView.invalidate();
        }
        // Repaints the node in every case, even before a text view exists.
        invalidatePaint();
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        // null is ignored, so a font is always set.
        if (font != null) {
            this.font = font;
            textChanged();
        }
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        // The value is not checked; it is multiplied by pixelsPerPoint in getDisplayFont.
        this.fontSize = fontSize;
        textChanged();
    }

    /** The font the text is drawn with: the font in the font size, in page units. */
    public Font getDisplayFont() {
        // With fontSize 12 and pixelsPerPoint 2, the text is drawn with a 24-unit font.
        return font.deriveFont((float) (fontSize * pixelsPerPoint));
    }

    /** Sets the page units per point the font size is drawn with. */
    public void setPixelsPerPoint(double pixelsPerPoint) {
        this.pixelsPerPoint = pixelsPerPoint;
        textChanged();
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        if (textColor != null) {
            this.textColor = textColor;
            // Colour does not change the layout, so only a repaint is needed.
            invalidatePaint();
        }
    }

    public int getHorizontalTextAlignment() {
        return horizontalTextAlignment;
    }

    public void setHorizontalTextAlignment(int alignment) {
        horizontalTextAlignment = alignment;
        textChanged();
    }

    public int getVerticalTextAlignment() {
        return verticalTextAlignment;
    }

    public void setVerticalTextAlignment(int alignment) {
        verticalTextAlignment = alignment;
        textChanged();
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
        // Only comment edits are reported to the editor here.
        if (manager != null) {
            manager.nodeModified();
        }
    }

    /** The opacity of the whole annotation (0 transparent .. 1 opaque). */
    public void setOpacity(float opacity) {
        // Piccolo transparency applies to the whole node, text included.
        setTransparency(opacity);
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        // Neither repaints nor reorders the node; the value is only written to the model.
        this.zOrder = zOrder;
    }

    /** The editor the node is edited in; null when it is only shown. */
    public IAnnotationEditor getManager() {
        return manager;
    }

    void setManager(IAnnotationEditor manager) {
        this.manager = manager;
    }
}
