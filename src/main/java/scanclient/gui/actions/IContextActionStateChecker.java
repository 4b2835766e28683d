/*
 * Returning false vetoes the enabled state of the action passed in.
 */
package scanclient.gui.actions;

/**
 * Lets a third party (e.g. the job script) veto the enabled state of context actions.
 */
public interface IContextActionStateChecker {
	boolean isContextActionEnabled(AbstractContextAction action);
}
