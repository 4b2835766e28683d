// Stand-in for the commercial JIDE Action Framework class com.jidesoft.action.CommandBarSeparator (no registry serves it).
package com.jidesoft.action;

import javax.swing.JToolBar;

/** A separator between groups of a CommandBar. */
public class CommandBarSeparator extends JToolBar.Separator {
}
