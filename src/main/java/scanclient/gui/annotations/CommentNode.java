/*
 * Paints a comment annotation as a yellow sheet with its top right corner folded. It stores only
 * the fields all annotations share, through the inherited getModel, offers no text box and cannot
 * be rotated.
 */
package scanclient.gui.annotations;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.CommentsAnnotation;

/**
 * A note stuck on the page: shown as a small sheet with a folded corner; its text is the comment
 * (edited in the {@link AnnotationCommentDialog}).
 */
public class CommentNode extends AnnotationNode {
    private static final Color NOTE_COLOR = new Color(255, 240, 120);
    private static Icon icon;

    @Override
    public Annotation getModel(AnnotationRenderingContext arc) {
        CommentsAnnotation annotation = new CommentsAnnotation();
        toModel(annotation, arc);
        return annotation;
    }

    @Override
    public void toModel(Annotation annotation, AnnotationRenderingContext arc) {
        if (!(annotation instanceof CommentsAnnotation)) {
            throw new IllegalArgumentException("Expected CommentsAnnotation argument");
        }
        super.getModel(annotation, arc);
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new CommentNode();
    }

    @Override
    protected void paintAnnotation(Graphics2D g) {
        Rectangle2D b = getBounds();
        // The fold is a quarter of the shorter side, so a 40 by 24 sheet has a 6 unit fold.
        double fold = Math.min(b.getWidth(), b.getHeight()) / 4;
        Path2D sheet = new Path2D.Double();
        // Sheet outline with the corner cut off diagonally, filled and then edged in dark grey at
        // width 1.
        sheet.moveTo(b.getX(), b.getY());
        sheet.lineTo(b.getMaxX() - fold, b.getY());
        sheet.lineTo(b.getMaxX(), b.getY() + fold);
        sheet.lineTo(b.getMaxX(), b.getMaxY());
        sheet.lineTo(b.getX(), b.getMaxY());
        sheet.closePath();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(NOTE_COLOR);
        g.fill(sheet);
        g.setPaint(Color.DARK_GRAY);
        g.setStroke(new BasicStroke(1f));
        g.draw(sheet);
        // The two inner edges of the folded corner, drawn open so the diagonal is not drawn twice.
        Path2D corner = new Path2D.Double();
        corner.moveTo(b.getMaxX() - fold, b.getY());
        corner.lineTo(b.getMaxX() - fold, b.getY() + fold);
        corner.lineTo(b.getMaxX(), b.getY() + fold);
        g.draw(corner);
    }

    @Override
    public Rectangle2D getTextBounds() {
        return null;
    }

    @Override
    public boolean canRotate() {
        return false;
    }

    @Override
    public Icon getIcon() {
        // The icon is loaded once and shared by all comment nodes.
        if (icon == null) {
            icon = AnnotationIcons.load("comment");
        }
        return icon;
    }
}
