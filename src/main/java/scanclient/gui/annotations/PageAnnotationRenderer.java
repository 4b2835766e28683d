/*
 * Paints a page's annotation models onto any area of a page image. Each model is turned into a
 * temporary node through AnnotationNode.createNode and drawn. The nodes are laid out in the page's
 * own pixel space, using a context built from the image size and the dots per point. A single
 * translate and scale then maps that space onto the target rectangle.
 */
package scanclient.gui.annotations;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

import scanclient.model.Page;
import scanclient.model.annotations.Annotation;

/**
 * Draws the annotations of a page onto an image of the page (e.g. a thumbnail or the image that
 * is released), lowest z order first. The annotations are laid out on the page's full image size
 * and scaled to the area drawn in, so line widths and fonts keep their proportions.
 */
public class PageAnnotationRenderer {
    private static final Logger logger = Logger.getLogger(PageAnnotationRenderer.class);
    private final Page page;

    public PageAnnotationRenderer(Page page) {
        this.page = page;
    }

    /** Page units per point: the page's resolution / 72 (1 when it is not known). */
    static double pixelsPerPoint(Page page) {
        double dpi = page.getDpiX();
        return dpi > 0 ? dpi / 72.0 : 1;
    }

    /** Draws the annotations onto the page image drawn at x, y in the size w x h. */
    public void render(Graphics2D g, int x, int y, int w, int h) {
        // Copied so that sorting does not reorder the page's own list.
        List<Annotation> annotations = new ArrayList<Annotation>(page.getAnnotations());
        if (annotations.isEmpty() || w <= 0 || h <= 0) {
            return;
        }
        double pageWidth = page.getImageWidth();
        double pageHeight = page.getImageHeight();
        // When the image size is unknown, the drawn area is taken as the page, so the scale below
        // becomes 1.
        if (pageWidth <= 0 || pageHeight <= 0) {
            pageWidth = w;
            pageHeight = h;
        }
        AnnotationRenderingContext arc = new AnnotationRenderingContext(pageWidth, pageHeight, pixelsPerPoint(page));
        // Ascending order means higher z orders are drawn later and cover lower ones.
        annotations.sort(Comparator.comparingDouble(a -> AnnotationNode.num(a.getZOrder())));
        // Works on a copy of the graphics so the translate and scale do not reach the caller. The
        // copy is disposed in finally even if a node throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.translate(x, y);
            // A page 2480 wide drawn 124 px wide scales by 0.05, so line widths and fonts shrink
            // by the same factor.
            g2.scale(w / pageWidth, h / pageHeight);
            for (Annotation a : annotations) {
                AnnotationNode node = AnnotationNode.createNode(a, arc);
                // An annotation that no node type can show is logged and skipped, so the remaining
                // annotations are still drawn.
                if (node == null) {
                    logger.warn("no view for annotation " + a.getClass().getName());
                    continue;
                }
                node.render(g2);
            }
        } finally {
            g2.dispose();
        }
    }
}
