/*
 * Defines the contract between a wizard's logic and the window that shows it. The window asks the
 * driver for its title and steps, calls nextClicked, backClicked or cancelClicked on each button
 * and carries out the WizardAction returned. A driver doing work in the background sends later
 * actions through wizardGui instead. currentStep records which step is shown and is kept current
 * by stepAction.
 */
package scanclient.admintool.gui;

import javax.swing.JPanel;

/**
 * The logic of a wizard: its steps and what happens on Next, Back and Cancel. A
 * {@link WizardGui} (e.g. {@link GenericWizardDialog}) shows the steps and carries out the
 * {@link WizardAction}s the driver returns or sends.
 */
public abstract class WizardGuiDriver {

	/** What a wizard window is told to do. */
	public enum WizardActionType {
		/** Show the step named by the info (a String). */
		GO_TO_STEP,
		/** Show that work is going on (wait cursor). */
		GO_BUSY,
		/** The work has ended. */
		RESUME_BUSY,
		/** Enable the buttons given by the info (Integer bit flags: 1 cancel, 2 back, 4 next, 8 close). */
		SET_BUTTONS,
		/** Close the wizard. */
		CLOSE
	}

	/** An action with its info. */
	public static class WizardAction {
		private final WizardActionType type;
		private final Object info;

		public WizardAction(WizardActionType type, Object info) {
			this.type = type;
			this.info = info;
		}

		public WizardActionType getType() {
			return type;
		}

		public Object getInfo() {
			return info;
		}
	}

	/** A step: its panel and its name. */
	public static class WizardStep {
		private final JPanel panel;
		private final String name;

		public WizardStep(JPanel panel, String name) {
			this.panel = panel;
			this.name = name;
		}

		public JPanel getPanel() {
			return panel;
		}

		public String getName() {
			return name;
		}
	}

	/** The window showing the wizard. */
	public interface WizardGui {
		void doAction(WizardAction action);

		void doAction(WizardActionType actionType, Object actionInfo);

		java.awt.Frame getOwnerFrame();
	}

	/** The window showing this wizard. */
	public WizardGui wizardGui;
	/** Name of the step shown. */
	protected String currentStep;
	/** Set when the wizard's work has been done. */
	public boolean wizardCompleted = false;

	/**
	 * Must be set before a click is handled by a driver that sends actions itself, for example
	 * when background work ends.
	 */
	public void setWizardGui(WizardGui wizardGui) {
		this.wizardGui = wizardGui;
	}

	public abstract String getDialogTitle();

	public abstract WizardStep[] getSteps();

	/** The step shown first; null: the first of {@link #getSteps()}. */
	public String getInitialStep() {
		return null;
	}

	/** Called when the wizard window is about to be shown. */
	public void wizardAppearing() {
	}

	/** @return the action to carry out, null for none */
	public abstract WizardAction nextClicked();

	/** @return the action to carry out, null for none */
	public abstract WizardAction backClicked();

	/** Closes the wizard. */
	public WizardAction cancelClicked() {
		// The drivers shown here keep this default, so Cancel closes the window at whatever step
		// is shown.
		return new WizardAction(WizardActionType.CLOSE, null);
	}

	public boolean isWizardCompleted() {
		return wizardCompleted;
	}

	/** Makes the step the current one and returns the action showing it. */
	protected WizardAction stepAction(String step) {
		// currentStep changes before the window shows the step, so the next click is already
		// judged against the new step.
		currentStep = step;
		return new WizardAction(WizardActionType.GO_TO_STEP, step);
	}
}
