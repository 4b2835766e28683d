/*
 * Adapts the editor's AnnotationNode to the view contract. create builds the node against an
 * editor-side context made from this context's page size and scale. Rendering either gives the
 * node the caller's graphics unchanged, or gives it a shifted copy so that its bounds begin at the
 * origin.
 */
package annotations.rendering.views;

import annotations.rendering.AnnotationRenderingContext;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import scanclient.gui.annotations.AnnotationNode;
import scanclient.model.annotations.Annotation;

/**
 * Draws an annotation with the node the annotation editor shows it with
 * ({@link AnnotationNode#createNode}), as the page thumbnails and viewer do.
 */
public class NodeView extends AnnotationView
{
    private final AnnotationNode node;

    public NodeView(Annotation model, AnnotationNode node)
    {
        super(model);
        this.node = node;
    }

    /** @return the view of the annotation, null for a kind of annotation the editor does not know */
    public static NodeView create(Annotation model, AnnotationRenderingContext ctx)
    {
        // The class name is written in full because the editor has a context class with the same
        // simple name. Only the width, height and pixelsPerPoint carry over; the offsets and the
        // stamp generator do not.
        final AnnotationNode node = AnnotationNode.createNode(model, new scanclient.gui.annotations.AnnotationRenderingContext(
                ctx.getPageWidth(), ctx.getPageHeight(), ctx.getPixelsPerPoint()));
        return node != null ? new NodeView(model, node) : null;
    }

    @Override
    protected void renderAnnotation(Graphics2D g2d, AnnotationRenderingContext renderingContext, boolean applyTransform)
    {
        if (applyTransform)
        {
            // With the transform, the node does its own placing and rotating and draws directly on
            // the caller's graphics.
            node.render(g2d);
            return;
        }
        // drawn unrotated with the top left of its bounds at the origin of the current transform
        final Graphics2D g = (Graphics2D) g2d.create();
        try
        {
            // The bounds are read before the rotation is cleared, so the shift uses the bounds the
            // node had at that moment.
            final Rectangle2D b = node.getBounds();
            g.translate(-b.getX(), -b.getY());
            node.setRotation(0);
            node.render(g);
        }
        finally
        {
            // The copy made by create is disposed here, so the translation never reaches the
            // caller's graphics.
            g.dispose();
        }
    }
}
