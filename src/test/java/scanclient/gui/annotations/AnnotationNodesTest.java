/*
 * Round-trips annotation nodes through their models: getModel turns each node into an annotation
 * against a 200 by 100 context, and AnnotationNode.createNode rebuilds a node of the same class
 * from that model. Other tests draw a page's stored models onto a smaller image and drive an
 * AnnotationEditor through adding, hover preview, commit and removal. The last two drag an arrow's
 * custom handle and complete a typed font size.
 */
package scanclient.gui.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Test;

import scanclient.model.Page;
import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.BlockArrowAnnotation;
import scanclient.model.annotations.RectangleAnnotation;
import scanclient.model.annotations.TriangleAnnotation;

/**
 * Annotating pages: the annotation nodes and their model, drawing a page's annotations, and
 * editing them.
 */
public class AnnotationNodesTest {
    /**
     * Building models and rebuilding nodes use the same context, so the round trips come back to
     * the same pixel bounds.
     */
    private final AnnotationRenderingContext arc = new AnnotationRenderingContext(200, 100, 1);

    @Test
    public void nodesKeepTheirPlaceAndPropertiesInTheModel() {
        TriangleNode t = new TriangleNode();
        t.setBounds(50, 20, 100, 40);
        t.setRotation(0.5);
        t.setFillColor(Color.RED);
        t.setDisplayText("Hi");
        t.setFontSize(20);
        Annotation a = t.getModel(arc);
        assertTrue(a instanceof TriangleAnnotation);
        // The model stores the centre and size as fractions of the context. Centre x is (50 + 100
        // / 2) / 200 = 0.5, centre y is (20 + 40 / 2) / 100 = 0.4, and width is 100 / 200 = 0.5.
        assertEquals(0.5, a.getX(), 1e-9);
        assertEquals(0.4, a.getY(), 1e-9);
        assertEquals(0.5, a.getWidth(), 1e-9);

        AnnotationNode back = AnnotationNode.createNode(a, arc);
        assertTrue(back instanceof TriangleNode);
        assertEquals(new Rectangle2D.Double(50, 20, 100, 40), back.getBounds());
        assertEquals(0.5, back.getRotation(), 1e-9);
        // Colors are compared by RGB value, so a different Color instance with the same value
        // still passes.
        assertEquals(Color.RED.getRGB(), ((TriangleNode) back).getFillColor().getRGB());
        assertEquals("Hi", back.getDisplayText());
        assertEquals(20, back.getFontSize());
    }

    @Test
    public void arrowsComeBackPointingTheirWay() {
        // All four arrow classes produce a BlockArrowAnnotation, yet createNode must return the
        // exact class that built each model.
        for (AnnotationNode n : new AnnotationNode[] { new BlockArrowNode(), new LeftBlockArrowNode(), new UpArrowNode(),
                new DownBlockArrowNode() }) {
            n.setBounds(10, 10, 80, 40);
            BlockArrowAnnotation a = (BlockArrowAnnotation) n.getModel(arc);
            assertEquals(n.getClass(), AnnotationNode.createNode(a, arc).getClass());
        }
        TextBoxNode box = new TextBoxNode();
        box.setBounds(0, 0, 10, 10);
        // A text box is stored as a RectangleAnnotation but must come back as a TextBoxNode.
        RectangleAnnotation r = (RectangleAnnotation) box.getModel(arc);
        assertEquals(TextBoxNode.class, AnnotationNode.createNode(r, arc).getClass());
    }

    @Test
    public void pageAnnotationsAreDrawnScaledOntoTheImage() {
        Page page = new Page();
        page.setImageWidth(200);
        page.setImageHeight(100);
        RectangleNode rect = new RectangleNode();
        // The rectangle covers the right half and the top half of the 200 by 100 page.
        rect.setBounds(100, 0, 100, 50);
        rect.setFillColor(Color.BLUE);
        // Full opacity makes the drawn pixels exactly blue instead of blended with the white
        // background.
        rect.setFillOpacity(1f);
        page.getAnnotations().add(rect.getModel(arc));

        BufferedImage img = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 50);
        // Rendering into a 100 by 50 area halves every coordinate, so the rectangle lands at x 50
        // to 100 and y 0 to 25. Point (75, 12) is inside it, while (25, 12) and (75, 40) are
        // outside.
        new PageAnnotationRenderer(page).render(g, 0, 0, 100, 50);
        g.dispose();
        assertEquals(Color.BLUE.getRGB(), img.getRGB(75, 12));
        assertEquals(Color.WHITE.getRGB(), img.getRGB(25, 12));
        assertEquals(Color.WHITE.getRGB(), img.getRGB(75, 40));
    }

    @Test
    public void editorWritesChangesAndUndoesHoveredProperties() {
        Page page = new Page();
        page.setImageWidth(200);
        page.setImageHeight(100);
        AnnotationEditor editor = new AnnotationEditor(page, null);
        // the annotation properties panel the manager would show cannot be loaded here
        AnnotationManager.getInstance().deRegisterEditor(editor);
        EllipseNode e = new EllipseNode();
        e.setBounds(0, 0, 20, 20);
        editor.addNode(e);
        // After nodeModified the page holds exactly one model, the ellipse's.
        editor.nodeModified();
        List<Annotation> models = page.getAnnotations();
        assertEquals(1, models.size());

        editor.setEditMode(true);
        editor.setSelected(e);
        Color before = e.getFillColor();
        // Hovering previews the color on the node, and cancelling brings back the color from
        // before the hover.
        editor.fillColorHover(Color.GREEN);
        assertEquals(Color.GREEN, e.getFillColor());
        editor.fillColorSelectionCancelled();
        assertEquals(before, e.getFillColor());
        // Selecting commits the color, so the later cancel leaves ORANGE in place.
        editor.fillColorSelected(Color.ORANGE);
        editor.fillColorSelectionCancelled();
        assertEquals(Color.ORANGE, e.getFillColor());

        // Removing the node also drops its model from the page and clears the editor's selection.
        editor.removeNode(e);
        assertTrue(page.getAnnotations().isEmpty());
        assertEquals(null, editor.getSelected());
    }

    @Test
    public void arrowHandleChangesTheShaft() {
        DownBlockArrowNode arrow = new DownBlockArrowNode();
        arrow.setBounds(0, 0, 100, 100);
        Page page = new Page();
        page.setImageWidth(100);
        page.setImageHeight(100);
        AnnotationEditor editor = new AnnotationEditor(page, null);
        editor.addNode(arrow);
        // The custom handle at index 1 is cast to EdgeHandle. Dragging it to (0, 50) on the 100 by
        // 100 arrow is expected to set the arrow size to exactly 0.5.
        scanclient.gui.annotations.handles.EdgeHandle left = (scanclient.gui.annotations.handles.EdgeHandle) arrow
                .getCustomHandles(editor.getLayer()).get(1);
        double before = arrow.getArrowSize();
        left.dragTo(new java.awt.geom.Point2D.Double(0, 50));
        assertNotEquals(before, arrow.getArrowSize(), 1e-9);
        assertEquals(0.5, arrow.getArrowSize(), 1e-9);
        // The drag is reflected in the page, which still holds a single annotation.
        assertEquals(1, page.getAnnotations().size());
    }

    @Test
    public void typedFontSizeIsCompletedAndSelected() {
        FontSizeChooserCombobox sizes = new FontSizeChooserCombobox();
        ((javax.swing.JTextField) sizes.getEditor().getEditorComponent()).setText("4");
        assertEquals(48, sizes.getSelectedItem());
    }
}
