// Stand-in for the commercial JIDE Docking Framework interface com.jidesoft.docking.DockingManager (no registry serves it).
package com.jidesoft.docking;

/** Lays out a window around its workspace. */
public interface DockingManager {
	Workspace getWorkspace();
}
