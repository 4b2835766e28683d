// Stand-in for the commercial JIDE Components class com.jidesoft.pane.CollapsiblePane (no registry serves it).
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;

/** A titled pane whose content is hidden or shown by a click on its title. */
public class CollapsiblePane extends JPanel {
	private final JButton titleButton = new JButton();
	private JComponent contentPane = new JPanel();
	private int contentPaneHeight = -1;
	private boolean collapsed;
	private final boolean ownIcon;

	public CollapsiblePane() {
		this(null, null);
	}

	public CollapsiblePane(String title) {
		this(title, null);
	}

	public CollapsiblePane(String title, Icon icon) {
		super(new BorderLayout());
		titleButton.setText(title);
		titleButton.setIcon(icon);
		ownIcon = icon != null;
		titleButton.setHorizontalAlignment(SwingConstants.LEADING);
		titleButton.setFont(titleButton.getFont().deriveFont(Font.BOLD));
		titleButton.setFocusable(false);
		titleButton.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
		titleButton.addActionListener(e -> collapse(!collapsed));
		updateArrow();
		add(titleButton, BorderLayout.NORTH);
		add(contentPane, BorderLayout.CENTER);
	}

	public void setTitle(String title) {
		titleButton.setText(title);
	}

	public String getTitle() {
		return titleButton.getText();
	}

	public JComponent getContentPane() {
		return contentPane;
	}

	public void setContentPane(JComponent content) {
		remove(contentPane);
		contentPane = content;
		add(content, BorderLayout.CENTER);
		content.setVisible(!collapsed);
		revalidate();
	}

	/** @param height fixed height of the content; -1 uses its preferred height */
	public void setContentPaneHeight(int height) {
		this.contentPaneHeight = height;
		revalidate();
	}

	public int getContentPaneHeight() {
		return contentPaneHeight;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (!collapsed && contentPaneHeight >= 0) {
			d.height = titleButton.getPreferredSize().height + contentPaneHeight + getInsets().top + getInsets().bottom;
		}
		return d;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		collapse(collapsed);
	}

	/** Collapses (true) or expands (false) the pane, telling the listeners before and after. */
	public void collapse(boolean collapse) {
		if (collapse == collapsed) {
			return;
		}
		fire(collapse ? CollapsiblePaneEvent.COLLAPSIBLE_PANE_COLLAPSING : CollapsiblePaneEvent.COLLAPSIBLE_PANE_EXPANDING);
		collapsed = collapse;
		// The content is hidden or shown at once here, whereas the JIDE CollapsiblePane can
		// animate the change in steps.
		contentPane.setVisible(!collapse);
		updateArrow();
		revalidate();
		repaint();
		fire(collapse ? CollapsiblePaneEvent.COLLAPSIBLE_PANE_COLLAPSED : CollapsiblePaneEvent.COLLAPSIBLE_PANE_EXPANDED);
	}

	public void addCollapsiblePaneListener(CollapsiblePaneListener l) {
		listenerList.add(CollapsiblePaneListener.class, l);
	}

	public void removeCollapsiblePaneListener(CollapsiblePaneListener l) {
		listenerList.remove(CollapsiblePaneListener.class, l);
	}

	/** Shows an expanded or collapsed arrow, unless the pane has an icon of its own. */
	private void updateArrow() {
		if (!ownIcon) {
			titleButton.setIcon(UIManager.getIcon(collapsed ? "Tree.collapsedIcon" : "Tree.expandedIcon"));
		}
	}

	private void fire(int id) {
		CollapsiblePaneEvent e = new CollapsiblePaneEvent(this, id);
		for (CollapsiblePaneListener l : listenerList.getListeners(CollapsiblePaneListener.class)) {
			switch (id) {
			case CollapsiblePaneEvent.COLLAPSIBLE_PANE_EXPANDING:
				l.paneExpanding(e);
				break;
			case CollapsiblePaneEvent.COLLAPSIBLE_PANE_EXPANDED:
				l.paneExpanded(e);
				break;
			case CollapsiblePaneEvent.COLLAPSIBLE_PANE_COLLAPSING:
				l.paneCollapsing(e);
				break;
			default:
				l.paneCollapsed(e);
				break;
			}
		}
	}
}
