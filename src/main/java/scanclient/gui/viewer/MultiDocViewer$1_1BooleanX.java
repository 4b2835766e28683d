package scanclient.gui.viewer;

/**
 * A flag the three selection listeners of the batch overview share, so that
 * one clearing another list is not answered by that list's listener.
 */
class MultiDocViewer$1_1BooleanX {
	boolean b;
}
