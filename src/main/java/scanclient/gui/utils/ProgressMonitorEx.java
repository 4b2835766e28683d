/*
 * A progress monitor with both the decision delay and the popup delay set to zero, so it may
 * appear on the first progress update.
 */
package scanclient.gui.utils;

import java.awt.Component;

import javax.swing.ProgressMonitor;

/**
 * Progress monitor shown at once (no delay before it pops up).
 */
public class ProgressMonitorEx extends ProgressMonitor {
	public ProgressMonitorEx(Component parent, Object message, String note, int min, int max) {
		super(parent, message, note, min, max);
		setMillisToDecideToPopup(0);
		setMillisToPopup(0);
	}
}
