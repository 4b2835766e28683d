/*
 * Shows a heading above a two-column grid of task names and state labels, and lets worker threads
 * change a task's state by its name. setTasks rebuilds the grid and the name-to-label map; the
 * setTask methods look a label up in that map and change its text and colour. Every change to the
 * components goes through onEdt, so updates sent from a worker are applied in the order they were
 * made.
 */
package scanclient.admintool.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Wizard step showing the tasks of a long process, each with its state (waiting, running,
 * done, failed). The state may be set from any thread.
 */
public class ProcessProgressPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** States of a task, as shown beside it. */
	enum TaskState {
		WAITING(" ", Color.BLACK), RUNNING("Running...", Color.BLUE), COMPLETED("Done", new Color(0, 128, 0)),
		FAILED("Failed", Color.RED);

		final String text;
		final Color color;

		TaskState(String text, Color color) {
			this.text = text;
			this.color = color;
		}
	}

	private final JPanel taskPanel = new JPanel(new GridBagLayout());
	/**
	 * Minimum number of rows, so the panel keeps its height however few tasks there are.
	 */
	private final int rows;
	/**
	 * Keyed by task name: of two tasks with the same name, only the later row can be updated.
	 */
	private final Map<String, JLabel> stateLabels = new LinkedHashMap<String, JLabel>();

	/**
	 * @param title heading of the panel
	 * @param rows the number of task rows the panel makes room for
	 */
	public ProcessProgressPanel(String title, int rows) {
		this.rows = rows;
		setLayout(new GridBagLayout());
		JLabel heading = new JLabel(title);
		heading.setFont(heading.getFont().deriveFont(heading.getFont().getStyle() | Font.BOLD));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(12, 12, 12, 12);
		add(heading, c);
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 24, 12, 12);
		add(taskPanel, c);
		// Even an empty list lays out the full number of blank rows, so the panel has its final
		// size before any task is known.
		setTasks(new String[0]);
	}

	/** Shows the tasks, all waiting. */
	public void setTasks(final String[] tasks) {
		onEdt(() -> {
			taskPanel.removeAll();
			stateLabels.clear();
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 0, 2, 12);
			// With rows 4 and three tasks, four rows are made; the fourth has a blank name and a
			// state label that is not put in the map.
			for (int i = 0; i < Math.max(rows, tasks.length); i++) {
				c.gridy = i;
				c.gridx = 0;
				c.weightx = 1.0;
				taskPanel.add(new JLabel(i < tasks.length ? tasks[i] : " "), c);
				JLabel state = new JLabel(TaskState.WAITING.text);
				c.gridx = 1;
				c.weightx = 0.0;
				taskPanel.add(state, c);
				if (i < tasks.length) {
					stateLabels.put(tasks[i], state);
				}
			}
			taskPanel.revalidate();
			taskPanel.repaint();
		});
	}

	public void setTaskRunning(String task) {
		setState(task, TaskState.RUNNING);
	}

	public void setTaskCompleted(String task) {
		setState(task, TaskState.COMPLETED);
	}

	public void setTaskFailed(String task) {
		setState(task, TaskState.FAILED);
	}

	private void setState(final String task, final TaskState state) {
		onEdt(() -> {
			JLabel l = stateLabels.get(task);
			// A name that was not passed to setTasks is ignored.
			if (l != null) {
				l.setText(state.text);
				l.setForeground(state.color);
			}
		});
	}

	private static void onEdt(Runnable r) {
		// On the event thread the change is made at once; from any other thread it is queued, and
		// queued changes run in the order they were posted.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
