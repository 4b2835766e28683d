/*
 * Checks that TileImagesPanelDndSupport.DDropSource passes a dragOver event on to the
 * DropTargetListener it wraps when the frame keeps its default glass pane. The one-element array
 * lets the anonymous listener count calls. The frame is disposed in finally so that a failed
 * assertion does not leave it open.
 */
package scanclient.gui.dnd;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

public class TileImagesPanelDndSupportTest {

	@Test
	public void dragOverWithAPlainGlassPaneReachesTheDelegate() {
		JFrame frame = new JFrame();
		try {
			JPanel target = new JPanel();
			frame.getContentPane().add(target);
			final int[] dragOvers = { 0 };
			TileImagesPanelDndSupport.DDropSource drop = new TileImagesPanelDndSupport.DDropSource(new DropTargetAdapter() {
				@Override
				public void dragOver(DropTargetDragEvent e) {
					dragOvers[0]++;
				}

				@Override
				public void drop(DropTargetDropEvent e) {
				}
			});
			DropTarget dt = new DropTarget(target, drop);
			// The event is sent straight to the wrapper, so a count of 1 shows it reached the
			// wrapped listener exactly once.
			drop.dragOver(new DropTargetDragEvent(dt.getDropTargetContext(), new Point(1, 1),
					DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
			assertEquals(1, dragOvers[0]);
		} finally {
			frame.dispose();
		}
	}
}
