/*
 * One-way stop flag: volatile lets a worker thread see an abort() made from another thread, and
 * the flag is never reset.
 */
package scanclient.util;

/**
 * Flag through which a long operation is asked to stop.
 */
public class AbortableOperation {

	private volatile boolean aborted;

	public void abort() {
		aborted = true;
	}

	public boolean isAborted() {
		return aborted;
	}
}
