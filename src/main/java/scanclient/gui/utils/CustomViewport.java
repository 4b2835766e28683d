/*
 * Replaces the viewport layout with one that checks whether the view's preferred size fits the
 * visible extent on both axes. If it fits, the view is sized to it and centred using a negative
 * view position; otherwise the standard viewport layout applies.
 */
package scanclient.gui.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.ViewportLayout;

/**
 * Viewport that centres its view when the view is smaller than the viewport.
 */
public class CustomViewport extends JViewport {

	@Override
	protected LayoutManager createLayoutManager() {
		return new CenteringLayout();
	}

	private static class CenteringLayout extends ViewportLayout {
		@Override
		public void layoutContainer(java.awt.Container parent) {
			JViewport vp = (JViewport) parent;
			Component view = vp.getView();
			if (view == null) {
				return;
			}
			Dimension pref = view.getPreferredSize();
			Dimension size = vp.getExtentSize();
			if (pref.width <= size.width && pref.height <= size.height) {
				view.setSize(pref);
				// A negative position shifts the view right and down by half the spare room. For
				// example, a view 200 wide in an extent 300 wide gives x = -50.
				vp.setViewPosition(new Point(-(size.width - pref.width) / 2, -(size.height - pref.height) / 2));
				return;
			}
			super.layoutContainer(parent);
		}
	}
}
