/*
 * Checks that ExportStepConfigurationPanel lists each document class's release configurations with
 * a tick box. It then checks that the panel stores the ticked ones in the step's
 * ExportStepConfiguration, and shows them ticked again when a new panel is opened on the same
 * step. findTable locates the panel's table, which the test edits directly as a user would.
 */
package scanclient.gui.admin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;

import org.junit.Test;

import scanclient.model.Job;
import scanclient.model.index.DocumentClass;
import scanclient.tc.model.objectimpl.TCContext;
import scanclient.tc.model.objectimpl.TCJob;

import daltetec.model.RuntimeEnv;
import daltetec.model.release.ReleaseConfiguration;
import daltetec.model.release.ReleaseDestination;
import daltetec.model.workflow.ExportStepConfiguration;
import daltetec.model.workflow.LinearStepImpl;

/**
 * Choosing the release configurations an export step runs.
 */
public class ExportStepConfigurationPanelTest {

	/**
	 * Searches the component tree depth-first and returns the first JTable found, or null when
	 * there is none.
	 */
	private static JTable findTable(Component c) {
		if (c instanceof JTable) {
			return (JTable) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JTable t = findTable(child);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void theChosenReleasesOfEachClassAreStoredInTheStep() {
		Job job = new Job();
		DocumentClass invoice = new DocumentClass();
		invoice.setName("Invoice");
		ReleaseDestination folder = new ReleaseDestination("Folder", "scanserver.released.dests.FolderRelease");
		ReleaseConfiguration csv = new ReleaseConfiguration("CSV", folder);
		ReleaseConfiguration archive = new ReleaseConfiguration("Archive", folder);
		invoice.addReleaseConfiguration(csv);
		invoice.addReleaseConfiguration(archive);
		job.getDocumentClasses().add(invoice);
		LinearStepImpl step = new LinearStepImpl();

		ExportStepConfigurationPanel panel = new ExportStepConfigurationPanel();
		// The job is wrapped in a TCJob with a TCContext.TCROContext for the client runtime before
		// it is handed to the panel.
		panel.initialize(step, new TCJob(job, new TCContext.TCROContext(RuntimeEnv.client)));
		JTable releases = findTable(panel);
		// There is one row per release configuration of Invoice, in the order they were added: row
		// 0 is CSV and row 1 is Archive, both unticked at first.
		assertEquals(2, releases.getRowCount());
		assertEquals(Boolean.FALSE, releases.getValueAt(0, 0));
		// Ticking only Archive (row 1) makes the panel valid.
		releases.setValueAt(Boolean.TRUE, 1, 0);
		assertTrue(panel.isPanelValid());
		panel.saveStepConfiguration(step);

		ExportStepConfiguration conf = (ExportStepConfiguration) step.getConfiguration();
		assertEquals(1, conf.getIndexClassReleaseConf(invoice).getStepConfs().size());
		// Only the ticked configuration is stored, and it is the same Archive object that was
		// added to the class.
		assertSame(archive, conf.getIndexClassReleaseConf(invoice).getStepConfs().get(0).getReleaseConfiguration());

		ExportStepConfigurationPanel again = new ExportStepConfigurationPanel();
		again.initialize(step, new TCJob(job, new TCContext.TCROContext(RuntimeEnv.client)));
		assertEquals("the stored choice is shown again", Boolean.TRUE, findTable(again).getValueAt(1, 0));
	}
}
