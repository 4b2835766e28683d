/*
 * Callback for a task the user can ask to stop.
 */
package scanclient.gui.tasks;

/**
 * A task the user can ask to stop.
 */
public interface ITaskCancelCallback {
	void doCancel();
}
