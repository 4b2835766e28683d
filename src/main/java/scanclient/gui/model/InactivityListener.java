/*
 * Callback contract with one no-argument, void method that implementers run when an inactivity
 * period has elapsed.
 */
package scanclient.gui.model;

public interface InactivityListener {
	public void inactivityPeriodElapsed();
}
