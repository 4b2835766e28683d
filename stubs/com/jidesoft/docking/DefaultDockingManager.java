// Stand-in for the commercial JIDE Docking Framework class com.jidesoft.docking.DefaultDockingManager (no registry serves it).
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.RootPaneContainer;

/** Puts a Workspace into the given content container of a window. */
public class DefaultDockingManager implements DockingManager {
	private final Workspace workspace = new Workspace();
	private final RootPaneContainer rootPaneContainer;

	public DefaultDockingManager(RootPaneContainer rootPaneContainer, Container contentContainer) {
		this.rootPaneContainer = rootPaneContainer;
		contentContainer.setLayout(new BorderLayout());
		contentContainer.add(workspace, BorderLayout.CENTER);
	}

	public RootPaneContainer getRootPaneContainer() {
		return rootPaneContainer;
	}

	@Override
	public Workspace getWorkspace() {
		return workspace;
	}
}
