// Stand-in for the commercial JIDE Components class com.jidesoft.document.DocumentComponent (no registry serves it).
package com.jidesoft.document;

import javax.swing.Icon;
import javax.swing.JComponent;

/** A document shown by a DocumentPane: a component with a unique name, a title and an icon. */
public class DocumentComponent {
	private final JComponent component;
	private final String name;
	private String title;
	private Icon icon;

	public DocumentComponent(JComponent component, String name) {
		this(component, name, name, null);
	}

	public DocumentComponent(JComponent component, String name, String title) {
		this(component, name, title, null);
	}

	public DocumentComponent(JComponent component, String name, String title, Icon icon) {
		this.component = component;
		this.name = name;
		this.title = title;
		this.icon = icon;
	}

	public JComponent getComponent() {
		return component;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}
}
