// Stand-in for the commercial JIDE Docking Framework class com.jidesoft.docking.Workspace (no registry serves it).
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The central area of a docking layout, where the documents are shown. */
public class Workspace extends JPanel {
	public Workspace() {
		super(new BorderLayout());
	}
}
