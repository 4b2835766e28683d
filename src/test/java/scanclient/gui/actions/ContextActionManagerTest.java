/*
 * Checks how ContextActionManager builds the context menu for clicked nodes from the actions a
 * factory returns, and how it reports the main window's selection. ViewAction records in
 * seenSelection the nodes it runs on, so clicking a menu item shows which selection the manager
 * handed over. The manager is a shared instance, so its state is reset after every test by calling
 * init with nulls.
 */
package scanclient.gui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Test;

import scanclient.gui.model.AccessRights;
import scanclient.model.Document;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * The context menus of batch nodes and the context of actions started outside a menu.
 */
public class ContextActionManagerTest {
	private final List<WNode> seenSelection = new ArrayList<WNode>();

	/** A main window action recording the selection it ran on. */
	private class ViewAction extends AbstractContextAction {
		private final boolean available, enabled;

		ViewAction(ContextProvider cp, String name, boolean available, boolean enabled) {
			super(cp);
			this.available = available;
			this.enabled = enabled;
			setInternationalizedName(name);
		}

		@Override
		protected String getI18NKey() {
			return null;
		}

		@Override
		public boolean isAvailable() {
			return available;
		}

		@Override
		public boolean isContextActionEnabled() {
			return enabled;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// getSelection gives the nodes the menu was opened on.
			seenSelection.addAll(getSelection());
		}
	}

	@After
	public void reset() {
		ContextActionManager.getInstance().init(null, null, null);
	}

	@Test
	public void menuOffersAvailableActionsOnTheClickedNodes() {
		AccessRights.init(false);
		Page page = new Page();
		new Document().add(page);
		// The third argument is a factory called with the context provider and the node. It yields
		// one available and enabled action, one unavailable action, and one available but disabled
		// action.
		ContextActionManager.getInstance().init(null, null, (cp, node) -> Arrays.<AbstractContextAction>asList(
				new ViewAction(cp, "Open", true, true), new ViewAction(cp, "Hidden", false, true),
				new ViewAction(cp, "Greyed", true, false)));
		// no action node: only the main window's actions (the node actions' string tables are hidden, they fail at load)
		JPopupMenu menu = ContextActionManager.getInstance().getContextMenu(Collections.<WNode>singletonList(page), null);
		// The unavailable action is left out, so Greyed directly follows Open; Greyed is kept in
		// the menu but disabled.
		JMenuItem open = (JMenuItem) menu.getComponent(0);
		JMenuItem greyed = (JMenuItem) menu.getComponent(1);
		assertEquals("Open", open.getText());
		assertEquals("Greyed", greyed.getText());
		assertTrue(open.isEnabled());
		assertFalse(greyed.isEnabled());
		// Components that are not menu items are skipped; no menu item anywhere may be labelled
		// Hidden.
		for (int i = 0; i < menu.getComponentCount(); i++) {
			if (menu.getComponent(i) instanceof JMenuItem) {
				assertFalse(((JMenuItem) menu.getComponent(i)).getText().equals("Hidden"));
			}
		}
		// doClick runs actionPerformed, which must see exactly the clicked page as its selection.
		open.doClick();
		assertEquals(Collections.singletonList(page), seenSelection);
	}

	@Test
	public void managerGivesTheMainWindowSelection() {
		Page page = new Page();
		// With a SingleNodeContext as the main window context, the manager gives that page both as
		// the action node and as a one-element selection.
		ContextActionManager.getInstance().init(new SingleNodeContext(page), null, null);
		assertSame(page, ContextActionManager.getInstance().getActionNode());
		assertEquals(Collections.singletonList(page), ContextActionManager.getInstance().getSelection());
		ContextActionManager.getInstance().init(null, null, null);
		// Without a context, the selection is an empty list rather than null.
		assertTrue(ContextActionManager.getInstance().getSelection().isEmpty());
	}
}
