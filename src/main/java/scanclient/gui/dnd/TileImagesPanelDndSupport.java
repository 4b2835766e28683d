/*
 * Swing and AWT drag-and-drop helpers that share state through the static DTransferable.object
 * field. On a drag gesture, DDragSource starts a drag carrying a DTransferable and paints a
 * snapshot of the dragged component into a GhostGlassPane on its root pane. During the drag,
 * DDragSource.dragOver stores the drag's source context in that static field. DDropSource wraps
 * another DropTargetListener: it moves the ghost to the pointer on each dragOver, and on drop it
 * reads the context back through the transferable to hide and replace the glass pane. So drop only
 * finds the source after at least one source-side dragOver has run. DTransferHandler accepts every
 * import and exports a DTransferable.
 */
package scanclient.gui.dnd;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

@SuppressWarnings("serial")
public class TileImagesPanelDndSupport {

	/**
	 * Splits a packed string (first part of the given length, every further
	 * part prefixed by its length char) and removes the XOR mask of each part.
	 */
	private static String[] unpack(final String packed, int length,
			final int count, final int key, final int[] mask) {
		final String[] parts = new String[count];
		int index = 0;
		int offset = 0;
		// Example with length 3: the first part is chars 0 to 2, the char at offset 3 gives the
		// next part's length as its numeric value, and that part starts at offset 4. The loop ends
		// once offset reaches the string's end, so count must be at least the number of parts.
		while (true) {
			final char[] chars = packed.substring(offset, offset + length)
					.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// i restarts at zero for each part, so every part is unmasked from mask[0] on.
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			}
			parts[index++] = new String(chars).intern();
			offset += length;
			if (offset >= packed.length()) {
				return parts;
			}
			length = packed.charAt(offset);
			offset++;
		}
	}

	public static class DTransferHandler extends TransferHandler {

		@Override
		public boolean canImport(final TransferSupport support) {
			System.out.println(support.getComponent());
			System.out.println(support.getDropLocation());
			// Returns true for every support, so every location counts as a valid drop; importData
			// then uses the default TransferHandler behaviour.
			return true;
		}

		@Override
		public boolean importData(final TransferSupport support) {
			System.out.println(labels[0]);
			return super.importData(support);
		}

		@Override
		protected Transferable createTransferable(final JComponent c) {
			System.out.println(labels[1]);
			// The exported DTransferable takes its content from the static DTransferable.object,
			// not from component c.
			return new DTransferable();
		}

		@Override
		public int getSourceActions(final JComponent c) {
			return MOVE | COPY;
		}

		@Override
		protected void exportDone(final JComponent source,
				final Transferable data, final int action) {
			super.exportDone(source, data, action);
		}

		/**
		 * Unpacked once at class load with key 16; 11 is the length of the first of the two
		 * labels.
		 */
		private static final String[] labels = unpack("", 11, 2, 16,
				new int[] { 71, 118, 37, 87, 79, 32, 72 });

	}

	public static class DDragSource implements DragGestureListener,
			DragSourceListener {

		public DDragSource(final JComponent comp) {
			this.comp = comp;
		}

		@Override
		public void dragGestureRecognized(final DragGestureEvent event) {
			// Passing this as the listener makes this object the DragSourceListener for the drag
			// it starts; a null cursor leaves cursor choice to the drag source.
			event.startDrag(null, // cursor
					new DTransferable(), // transferable
					this);
			final JComponent component = (JComponent) event.getComponent();
			initGlassPane(component);
		}

		private void initGlassPane(final JComponent c) {
			// Type 2 is BufferedImage.TYPE_INT_ARGB, so areas the component leaves unpainted stay
			// transparent in the ghost. A zero width or height makes this constructor throw.
			final BufferedImage ghostImg = new BufferedImage(c.getWidth(), c.getHeight(), 2);
			c.paint(ghostImg.getGraphics());
			final GhostGlassPane glassPane = new GhostGlassPane();
			// Replaces the root pane's glass pane; DDropSource finds it again by its
			// GhostGlassPane type.
			c.getRootPane().setGlassPane(glassPane);
			glassPane.setImage(ghostImg);
			// Centres the ghost at (-100,-100), above and left of the pane, until the first
			// DDropSource.dragOver gives the real pointer position.
			glassPane.setPoint(new Point(-100, -100));
			glassPane.setVisible(true);
		}

		@Override
		public void dragEnter(final DragSourceDragEvent event) {
		}

		@Override
		public void dragOver(final DragSourceDragEvent event) {
			// Overwritten on every move with the running drag's DragSourceContext;
			// DDropSource.drop reads it back through DTransferable to reach the source's root
			// pane.
			DTransferable.object = event.getSource();
		}

		@Override
		public void dropActionChanged(final DragSourceDragEvent event) {
		}

		@Override
		public void dragExit(final DragSourceEvent event) {

		}

		@Override
		public void dragDropEnd(final DragSourceDropEvent event) {
		}

		private JComponent comp;

	}

	/**
	 * A non-opaque overlay that draws one image at 70% opacity, centred on the last point given.
	 */
	static class GhostGlassPane extends JPanel {

		private Point pt = new Point(0, 0);

		private BufferedImage draggingGhost = null;

		private final AlphaComposite composite;

		public GhostGlassPane() {
			setOpaque(false);
			composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					0.70f);
		}

		public void setImage(final BufferedImage draggingGhost) {
			this.draggingGhost = draggingGhost;
		}

		public void setPoint(final Point pt) {
			this.pt = pt;
		}

		@Override
		public void paintComponent(final Graphics g) {
			if (draggingGhost == null) {
				return;
			}
			final Graphics2D g2 = (Graphics2D) g;
			g2.setComposite(composite);
			// Example: a 200x100 ghost with pt at (300,150) gets its top-left corner at (200,100),
			// so pt is the image centre. Fractions are kept until the int cast truncates them.
			final double xx = pt.getX() - ((double) draggingGhost.getWidth(this) / 2);
			final double yy = pt.getY() - ((double) draggingGhost.getHeight(this) / 2);
			g2.drawImage(draggingGhost, (int) xx, (int) yy, null);
		}
	}

	/**
	 * Forwards every event to the delegate after doing its own ghost-image work.
	 */
	public static class DDropSource implements DropTargetListener {

		public DDropSource(final DropTargetListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public void dragEnter(final DropTargetDragEvent event) {
			delegate.dragEnter(event);
		}

		@Override
		public void dragExit(final DropTargetEvent event) {
			delegate.dragExit(event);
		}

		@Override
		public void dragOver(final DropTargetDragEvent event) {
			final Point pt = event.getLocation();
			final DropTargetContext context = event.getDropTargetContext();
			final JComponent comp = (JComponent) context.getComponent();
			final JRootPane root = comp.getRootPane();
			// The ghost is moved only when the glass pane is a GhostGlassPane, so other glass
			// panes are left alone.
			if (root.getGlassPane() instanceof GhostGlassPane) {
				final GhostGlassPane glassPane = (GhostGlassPane) root.getGlassPane();
				// The event location is relative to the drop target, so it is converted to
				// glass-pane coordinates to keep the ghost under the pointer.
				glassPane.setPoint(SwingUtilities.convertPoint(comp, pt, glassPane));
				glassPane.repaint();
			}

			delegate.dragOver(event);
		}

		@Override
		public void dropActionChanged(final DropTargetDragEvent event) {
			// Accepts the drag with the new action before the delegate sees the change.
			dropTargetDrag(event);
			delegate.dropActionChanged(event);
		}

		void dropTargetDrag(final DropTargetDragEvent event) {
			event.acceptDrag(event.getDropAction());
		}

		// releaseAll GhostGlassPane when drop
		@Override
		public void drop(final DropTargetDropEvent event) {
			try {
				final Transferable tr = event.getTransferable();
				Component c = null;
				try {
					// The data must be the DragSourceContext stored by DDragSource.dragOver. A
					// null or any other object fails here and lands in the outer catch, which
					// leaves the glass pane untouched.
					c = ((DragSourceContext) tr
							.getTransferData(DTransferable.supportedFlavors[0]))
							.getComponent();
				} catch (final Exception e) {
					throw  e;
				}
				if (c != null) {
					final JComponent oc1 = (JComponent) c;
					final JRootPane r = oc1.getRootPane();
					final Component g = r.getGlassPane();
					// Hiding first matters because JRootPane.setGlassPane gives the new pane the
					// old one's visibility, so the plain JPanel installed below stays hidden.
					g.setVisible(false);
					final JComponent oc = (JComponent) c;
					final JRootPane r1 = oc.getRootPane();
					r1.setGlassPane(new JPanel());
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// The delegate gets the drop even when the glass-pane cleanup failed.
			delegate.drop(event);
		}

		private void hideGlassPane() {
		}

		private DropTargetListener delegate;

	}

	/**
	 * Holds no data of its own; every instance returns the same static object field.
	 */
	public static class DTransferable implements Transferable {

		public DTransferable() {
			super();
		}

		private static final String[] labels = unpack("", 38, 2, 43,
				new int[] { 112, 73, 93, 35, 22, 89, 115 });

		/**
		 * Declared after labels, so the static block below runs with labels already unpacked. The
		 * slot stays null if the constructor there throws.
		 */
		static final DataFlavor supportedFlavors[] = new DataFlavor[] { null };

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return supportedFlavors;
		}

		@Override
		public boolean isDataFlavorSupported(final DataFlavor flavor) {
			// Compares MIME types without their parameters.
			return flavor.isMimeTypeEqual(labels[0]);
		}

		@Override
		public Object getTransferData(final DataFlavor flavor)
				throws UnsupportedFlavorException, IOException {
			// A flavor with any other MIME type yields null rather than an exception.
			if (flavor.isMimeTypeEqual(labels[1])) {
				return object;
			}
			return null;
		}

		static {
			try {
				supportedFlavors[0] = new DataFlavor(
						labels[0]);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		public static Object object;

	}

}
