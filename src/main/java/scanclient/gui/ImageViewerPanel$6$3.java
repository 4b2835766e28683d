/*
 * A Runnable that brings the scroll bars and rulers of the enclosing listener's viewer up to date
 * and then repaints it. The repaint comes last, so it uses the updated state.
 */
package scanclient.gui;

/**
 * After a change of the shown content or style: scroll bars and rulers follow.
 */
class ImageViewerPanel$6$3 implements Runnable {
	final ImageViewerPanel$6 outer;

	ImageViewerPanel$6$3(ImageViewerPanel$6 listener) {
		this.outer = listener;
	}

	@Override
	public void run() {
		outer.imageViewerPanel.updateScrollbars();
		outer.imageViewerPanel.m_rulerPanel.updateRulers();
		outer.imageViewerPanel.repaint();
	}
}
