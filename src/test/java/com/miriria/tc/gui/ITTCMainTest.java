package com.miriria.tc.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.util.Properties;

import javax.swing.JInternalFrame;
import javax.swing.JList;

import org.junit.Test;

/** The thin client embedded in a host window, driven by the host through the dispatch. */
public class ITTCMainTest {

	@Test
	public void hostHandsJobsToTheEmbeddedClient() throws Exception {
		JInternalFrame host = new JInternalFrame();
		Properties props = new Properties();
		props.setProperty("ittc_test_setting", "on");
		ITTCMain main = ITTCMain.main(host, null, props);
		JList<?> jobs = find(host.getContentPane());
		assertNotNull(jobs);

		main.getDispatch().setJobs("<MiriRia xmlns=\"http://scanschema.example/xmlschema/v1.0\" version=\"1.2\">"
				+ "<Job name=\"Invoices\" useFolderLevel=\"false\"/></MiriRia>");
		assertEquals(1, jobs.getModel().getSize());
		assertEquals("Invoices", jobs.getModel().getElementAt(0));
	}

	private static JList<?> find(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JList) {
				return (JList<?>) k;
			}
			if (k instanceof Container) {
				JList<?> l = find((Container) k);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
