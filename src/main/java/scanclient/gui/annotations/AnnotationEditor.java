/*
 * Keeps the annotation nodes of one page as children of a single layer whose last child is the
 * handle layer, so the selection frame and handles are drawn above every annotation. Nodes are
 * built from the page's annotations when the editor is created. Every later change goes through
 * nodeModified, which renumbers the z order from the child order and rebuilds the page's
 * annotation list from the nodes. Selection, hover previews and the mouse handler all work on the
 * one selected node. Call dispose when the editor is dropped so the manager lets go of it.
 */
package scanclient.gui.annotations;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import scanclient.model.Page;
import scanclient.model.annotations.Annotation;

/**
 * Edits the annotations of a page on a Piccolo layer laid out in the page's image pixels: the
 * viewer puts {@link #getLayer()} over the page image. In edit mode a press on the page adds the
 * kind of annotation chosen (dragging gives its size), a press on an annotation selects it,
 * dragging moves it, Delete removes it and a double click edits its comment. The properties
 * chosen in the annotation panel apply to the selected annotation (hovering a choice shows it
 * until the choice is made or cancelled). Changes are written to the page's annotations. The
 * editor registers itself with the {@link AnnotationManager}.
 */
public class AnnotationEditor implements IAnnotationEditor {
    private final Page page;
    private final INewNodeProvider newNodeProvider;
    /**
     * Holds the page size in image pixels and the pixels per point; nodes are built from and
     * turned back into models with it.
     */
    private final AnnotationRenderingContext arc;
    private final PLayer layer = new PLayer();
    /**
     * Holds the selection frame and the custom handles of the selected node; it stays the last
     * child of the layer.
     */
    private final PLayer handleLayer = new PLayer();
    private final PPath selectionFrame = new PPath();
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified.
     */
    private final List<IAnnotationEditorListener> listeners = new CopyOnWriteArrayList<IAnnotationEditorListener>();
    private boolean editMode;
    private AnnotationNode selected;
    /** Puts back the property of the selected node a hovered choice changed. */
    private Runnable hoverRestore;

    public AnnotationEditor(Page page, INewNodeProvider newNodeProvider) {
        this.page = page;
        this.newNodeProvider = newNodeProvider;
        double w = page.getImageWidth(), h = page.getImageHeight();
        arc = new AnnotationRenderingContext(w, h, PageAnnotationRenderer.pixelsPerPoint(page));
        // the layer covers the page, so presses beside the annotations reach the edit handler
        layer.setBounds(0, 0, w, h);
        layer.addChild(handleLayer);
        selectionFrame.setStrokePaint(Color.BLUE);
        selectionFrame.setPaint(null);
        layer.addInputEventListener(new EditHandler());
        // Sorted on a copy so the page's own list keeps its order. The lowest z order is added
        // first and is therefore drawn at the back.
        List<Annotation> models = new ArrayList<Annotation>(page.getAnnotations());
        models.sort(Comparator.comparingDouble(a -> AnnotationNode.num(a.getZOrder())));
        for (Annotation a : models) {
            AnnotationNode node = AnnotationNode.createNode(a, arc);
            // Annotations for which createNode gives null are not shown, and they drop out of the
            // page's list the next time nodeModified rebuilds it.
            if (node != null) {
                addNode(node);
            }
        }
        AnnotationManager.getInstance().registerEditor(this);
    }

    /** The editor is no longer used (e.g. another page is shown). */
    public void dispose() {
        // Leaving edit mode first clears the selection and notifies the listeners.
        setEditMode(false);
        AnnotationManager.getInstance().deRegisterEditor(this);
    }

    public PLayer getLayer() {
        return layer;
    }

    public AnnotationRenderingContext getRenderingContext() {
        return arc;
    }

    @Override
    public Page getPage() {
        return page;
    }

    /** The annotations in z order. */
    public List<AnnotationNode> getNodes() {
        List<AnnotationNode> nodes = new ArrayList<AnnotationNode>();
        // Skips the handle layer. Child order is z order, with the front node last.
        for (Object o : layer.getChildrenReference()) {
            if (o instanceof AnnotationNode) {
                nodes.add((AnnotationNode) o);
            }
        }
        return nodes;
    }

    public void addListener(IAnnotationEditorListener l) {
        listeners.add(l);
    }

    public void removeListener(IAnnotationEditorListener l) {
        listeners.remove(l);
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        // Leaving edit mode drops the selection, so no frame or handles stay visible.
        if (!editMode) {
            setSelected(null);
        }
        for (IAnnotationEditorListener l : listeners) {
            l.editorStateChanged(this);
        }
    }

    @Override
    public AnnotationNode getSelected() {
        return selected;
    }

    @Override
    public void setSelected(AnnotationNode node) {
        if (selected == node) {
            return;
        }
        // A pending hover preview is forgotten without being undone.
        hoverRestore = null;
        if (selected != null) {
            // The previous node's custom editors are removed before the handles are rebuilt for
            // the new one.
            selected.uninstallCustomEditors();
        }
        selected = node;
        handleLayer.removeAllChildren();
        if (node != null) {
            // A node with a fixed z order keeps its place. Any other node is brought to the front,
            // followed by the handle layer so the handles stay on top.
            if (!node.isFixedZOrder()) {
                node.moveToFront();
                handleLayer.moveToFront();
            }
            handleLayer.addChild(selectionFrame);
            for (Object h : node.getCustomHandles(handleLayer)) {
                handleLayer.addChild((PNode) h);
            }
            updateHandles();
        }
        for (IAnnotationEditorListener l : listeners) {
            l.selectionChanged(this);
        }
    }

    /**
     * Fits the frame to the selected node's bounds in layer coordinates and moves the edge handles
     * to match; called after each move, resize and change.
     */
    private void updateHandles() {
        if (selected == null) {
            return;
        }
        Rectangle2D b = selected.localToGlobal(selected.getBounds());
        selectionFrame.setPathTo(b);
        for (Object h : handleLayer.getChildrenReference()) {
            if (h instanceof scanclient.gui.annotations.handles.EdgeHandle) {
                ((scanclient.gui.annotations.handles.EdgeHandle) h).relocate();
            }
        }
    }

    public void addNode(AnnotationNode node) {
        node.setManager(this);
        node.setPixelsPerPoint(arc.getPixelsPerPoint());
        // Inserted just before the last child, the handle layer, so a new node sits on top of the
        // other annotations but under the handles. The page's list is not updated here; the mouse
        // handler calls nodeModified once a new node is finished.
        layer.addChild(layer.getChildrenCount() - 1, node);
    }

    public void removeNode(AnnotationNode node) {
        // Deselects first so the frame and handles of the removed node disappear.
        if (node == selected) {
            setSelected(null);
        }
        node.setManager(null);
        layer.removeChild(node);
        nodeModified();
    }

    /** An annotation changed: the page's annotations are written again. */
    @Override
    public void nodeModified() {
        List<Annotation> models = page.getAnnotations();
        models.clear();
        // The z order is renumbered from back to front, so three nodes get 0, 1 and 2 whatever
        // numbers they had before.
        int z = 0;
        for (AnnotationNode n : getNodes()) {
            n.setZOrder(z++);
            models.add(n.getModel(arc));
        }
        updateHandles();
        for (IAnnotationEditorListener l : listeners) {
            l.contentChanged(this);
        }
    }

    /** The annotation at a point of the page, the topmost first. */
    public AnnotationNode getNodeAt(Point2D p) {
        List<AnnotationNode> nodes = getNodes();
        // A 4x4 probe centered on the point lets a press within about 2 pixels of a thin line
        // still hit it.
        Rectangle2D probe = new Rectangle2D.Double(p.getX() - 2, p.getY() - 2, 4, 4);
        // Walks from the front, so among overlapping annotations the one drawn on top wins.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            AnnotationNode n = nodes.get(i);
            // Cloned because Piccolo's globalToLocal converts the rectangle it is given, and the
            // same probe is reused for each node.
            Rectangle2D local = n.globalToLocal((Rectangle2D) probe.clone());
            if (n.intersects(local)) {
                return n;
            }
        }
        return null;
    }

    // ------------------------------------------------------------- properties of the selection

    private <N> void hover(Class<N> kind, Consumer<N> apply, Consumer<N> restore) {
        // Undoes any earlier preview, then applies the hovered value to the selected node if it is
        // of the given kind and remembers how to undo it. The page's list is not rewritten, so a
        // preview never reaches the annotations.
        cancelHover();
        if (kind.isInstance(selected)) {
            N node = kind.cast(selected);
            hoverRestore = () -> restore.accept(node);
            apply.accept(node);
        }
    }

    private void cancelHover() {
        if (hoverRestore != null) {
            Runnable r = hoverRestore;
            hoverRestore = null;
            r.run();
        }
    }

    private <N> void apply(Class<N> kind, Consumer<N> apply) {
        // A chosen value replaces any preview without undoing it, and nodeModified then writes it
        // to the page. Nodes of another kind are left alone.
        hoverRestore = null;
        if (kind.isInstance(selected)) {
            apply.accept(kind.cast(selected));
            nodeModified();
        }
    }

    public void fillColorHover(Color c) {
        // The preview is undone before the old value is read, so the value kept is the node's real
        // one. For example, hovering red and then blue still restores the original color.
        cancelHover();
        if (selected instanceof FilledShapeNode) {
            Color old = ((FilledShapeNode) selected).getFillColor();
            hover(FilledShapeNode.class, n -> n.setFillColor(c), n -> n.setFillColor(old));
        }
    }

    public void fillColorSelected(Color c) {
        apply(FilledShapeNode.class, n -> n.setFillColor(c));
    }

    public void fillColorSelectionCancelled() {
        cancelHover();
    }

    public void strokeColorHover(Color c) {
        cancelHover();
        if (selected instanceof StrokedShapeNode) {
            Color old = ((StrokedShapeNode) selected).getStrokeColor();
            hover(StrokedShapeNode.class, n -> n.setStrokeColor(c), n -> n.setStrokeColor(old));
        }
    }

    public void strokeColorSelected(Color c) {
        apply(StrokedShapeNode.class, n -> n.setStrokeColor(c));
    }

    public void strokeColorSelectionCancelled() {
        cancelHover();
    }

    public void textColorHover(Color c) {
        cancelHover();
        if (selected != null) {
            Color old = selected.getTextColor();
            hover(AnnotationNode.class, n -> n.setTextColor(c), n -> n.setTextColor(old));
        }
    }

    public void textColorSelected(Color c) {
        apply(AnnotationNode.class, n -> n.setTextColor(c));
    }

    public void textColorSelectionCancelled() {
        cancelHover();
    }

    public void fontHover(Font f) {
        cancelHover();
        if (selected != null) {
            Font old = selected.getFont();
            hover(AnnotationNode.class, n -> n.setFont(f), n -> n.setFont(old));
        }
    }

    public void fontSelected(Font f) {
        apply(AnnotationNode.class, n -> n.setFont(f));
    }

    public void fontSelectionCancelled() {
        cancelHover();
    }

    public void fontSizeHover(Integer size) {
        cancelHover();
        // A null size is ignored, both while hovering and when chosen.
        if (selected != null && size != null) {
            int old = selected.getFontSize();
            hover(AnnotationNode.class, n -> n.setFontSize(size), n -> n.setFontSize(old));
        }
    }

    public void fontSizeSelected(Integer size) {
        if (size != null) {
            apply(AnnotationNode.class, n -> n.setFontSize(size));
        }
    }

    public void fontSizeSelectionCancelled() {
        cancelHover();
    }

    /**
     * Stroke size and the opacities have no preview; each change is applied and written at once.
     */
    public void strokeSizeChanged(float size) {
        apply(StrokedShapeNode.class, n -> n.setStrokeWidth(size));
    }

    public void fillOpacityChanged(float opacity) {
        apply(FilledShapeNode.class, n -> n.setFillOpacity(opacity));
    }

    public void strokeOpacityChanged(float opacity) {
        apply(StrokedShapeNode.class, n -> n.setStrokeOpacity(opacity));
    }

    public void verticalTextAlignmentHover(int alignment) {
        cancelHover();
        if (selected != null) {
            int old = selected.getVerticalTextAlignment();
            hover(AnnotationNode.class, n -> n.setVerticalTextAlignment(alignment), n -> n.setVerticalTextAlignment(old));
        }
    }

    public void verticalTextAlignmentChanged(int alignment) {
        apply(AnnotationNode.class, n -> n.setVerticalTextAlignment(alignment));
    }

    public void verticalTextAlignmentSelectionCancelled() {
        cancelHover();
    }

    public void horizontalTextAlignmentHover(int alignment) {
        cancelHover();
        if (selected != null) {
            int old = selected.getHorizontalTextAlignment();
            hover(AnnotationNode.class, n -> n.setHorizontalTextAlignment(alignment), n -> n.setHorizontalTextAlignment(old));
        }
    }

    public void horizontalTextAlignmentChanged(int alignment) {
        apply(AnnotationNode.class, n -> n.setHorizontalTextAlignment(alignment));
    }

    public void horizontalTextAlignmentSelectionCancelled() {
        cancelHover();
    }

    // ------------------------------------------------------------- mouse and keys

    /** Adds, selects, moves and deletes annotations in edit mode. */
    private class EditHandler extends PBasicInputEventHandler {
        private Point2D start;
        private AnnotationNode adding;
        private boolean moved;

        @Override
        public void mousePressed(PInputEvent e) {
            if (!editMode) {
                return;
            }
            // Takes the keyboard focus so keyPressed receives the Delete key.
            e.getInputManager().setKeyboardFocus(this);
            start = e.getPositionRelativeTo(layer);
            moved = false;
            AnnotationNode hit = getNodeAt(start);
            // A press on an empty spot, with a kind of annotation chosen, starts a 1x1 annotation
            // at the press point. Otherwise the node hit becomes selected, or nothing is when the
            // press misses.
            if (hit == null && newNodeProvider != null && newNodeProvider.isReadyToAddNewNode()) {
                adding = newNodeProvider.getNewNode();
                adding.setBounds(start.getX(), start.getY(), 1, 1);
                addNode(adding);
                setSelected(adding);
            } else {
                setSelected(hit);
            }
            e.setHandled(true);
        }

        @Override
        public void mouseDragged(PInputEvent e) {
            if (!editMode || start == null) {
                return;
            }
            Point2D p = e.getPositionRelativeTo(layer);
            if (adding != null) {
                // While adding, the press point stays the fixed corner and the bounds are
                // normalized, so dragging up or left works. For example, a press at (100, 100)
                // with the mouse at (40, 70) gives bounds (40, 70, 60, 30).
                adding.setBounds(Math.min(start.getX(), p.getX()), Math.min(start.getY(), p.getY()),
                        Math.abs(p.getX() - start.getX()), Math.abs(p.getY() - start.getY()));
            } else if (selected != null && selected.canMove()) {
                selected.move(p.getX() - start.getX(), p.getY() - start.getY());
                // While moving, start follows the mouse, so each event moves the node only by the
                // distance since the previous event.
                start = p;
            }
            moved = true;
            updateHandles();
            e.setHandled(true);
        }

        @Override
        public void mouseReleased(PInputEvent e) {
            if (!editMode) {
                return;
            }
            if (adding != null) {
                Rectangle2D b = adding.getBounds();
                // A new annotation narrower or lower than 5 pixels, such as one made by a plain
                // click, is enlarged to at least 100 by 60. For example, 200x3 becomes 200x60 and
                // 1x1 becomes 100x60.
                if (b.getWidth() < 5 || b.getHeight() < 5) {
                    adding.setBounds(b.getX(), b.getY(), Math.max(b.getWidth(), 100), Math.max(b.getHeight(), 60));
                }
                adding = null;
                // The provider is told the new node was placed, and then the node is written to
                // the page.
                newNodeProvider.addedNewNode();
                nodeModified();
            } else if (moved && selected != null) {
                nodeModified();
            }
            start = null;
        }

        @Override
        public void mouseClicked(PInputEvent e) {
            if (editMode && e.getClickCount() == 2 && selected != null) {
                // The first click of the double click has already selected the node under the
                // mouse, so the dialog edits that node.
                new AnnotationCommentDialog(selected, true).setVisible(true);
            }
        }

        @Override
        public void keyPressed(PInputEvent e) {
            // removeNode also clears the selection and rewrites the page's annotations.
            if (editMode && selected != null && e.getKeyCode() == KeyEvent.VK_DELETE) {
                removeNode(selected);
                e.setHandled(true);
            }
        }
    }
}
