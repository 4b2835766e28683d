/*
 * An immutable pair of an icon and its tooltip text, both fixed at construction.
 */
package scanclient.gui.admin.model.mapper;

import javax.swing.Icon;

/**
 * A small icon shown beside a field name, with the tooltip that explains it.
 */
public class BadgeInfo {
	private final Icon icon;
	private final String tooltip;

	public BadgeInfo(Icon icon, String tooltip) {
		this.icon = icon;
		this.tooltip = tooltip;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getTooltip() {
		return tooltip;
	}
}
