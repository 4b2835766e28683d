// Stand-in for the commercial JIDE Components class com.jidesoft.document.DocumentPane (no registry serves it).
package com.jidesoft.document;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A tabbed pane of documents. A document can be floated into its own window (tab menu, or
 * floatDocument) and docked back (closing its window, or dockDocument).
 */
public class DocumentPane extends JPanel {
	private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	private final Map<String, DocumentComponent> documents = new LinkedHashMap<>();
	private final Map<String, FloatingDocumentContainer> floating = new LinkedHashMap<>();
	private DocumentComponent active;
	private boolean floatingAllowed = true;
	private boolean removing;

	public DocumentPane() {
		super(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
		tabs.addChangeListener(e -> {
			int i = tabs.getSelectedIndex();
			if (i >= 0 && !removing) {
				activate(findDocked(i));
			}
		});
		tabs.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showTabMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showTabMenu(e);
			}
		});
	}

	public JTabbedPane getTabbedPane() {
		return tabs;
	}

	public void addDocumentComponentListener(DocumentComponentListener l) {
		listenerList.add(DocumentComponentListener.class, l);
	}

	public void removeDocumentComponentListener(DocumentComponentListener l) {
		listenerList.remove(DocumentComponentListener.class, l);
	}

	public boolean isFloatingAllowed() {
		return floatingAllowed;
	}

	public void setFloatingAllowed(boolean floatingAllowed) {
		this.floatingAllowed = floatingAllowed;
	}

	/** Opens a document in a new tab and makes it active; a document of the same name is only activated. */
	public void openDocument(DocumentComponent document) {
		if (documents.containsKey(document.getName())) {
			setActiveDocument(document.getName());
			return;
		}
		documents.put(document.getName(), document);
		tabs.addTab(document.getTitle(), document.getIcon(), document.getComponent());
		fire(document, DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED);
		setActiveDocument(document.getName());
	}

	/** Closes the document of the given name, docked or floating. */
	public void closeDocument(String name) {
		DocumentComponent doc = documents.get(name);
		if (doc == null) {
			return;
		}
		fire(doc, DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING);
		FloatingDocumentContainer c = floating.remove(name);
		if (c != null) {
			c.getContentPane().removeAll();
			c.dispose();
		} else {
			removing = true;
			try {
				tabs.remove(doc.getComponent());
			} finally {
				removing = false;
			}
		}
		documents.remove(name);
		if (active == doc) {
			active = null;
		}
		fire(doc, DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED);
		if (active == null && tabs.getSelectedIndex() >= 0) {
			activate(findDocked(tabs.getSelectedIndex()));
		}
	}

	public void closeAll() {
		for (String name : new ArrayList<>(documents.keySet())) {
			closeDocument(name);
		}
	}

	public int getDocumentCount() {
		return documents.size();
	}

	public DocumentComponent getDocumentAt(int index) {
		return new ArrayList<>(documents.values()).get(index);
	}

	public DocumentComponent getDocument(String name) {
		return documents.get(name);
	}

	public boolean isDocumentOpened(String name) {
		return documents.containsKey(name);
	}

	public List<String> getDocumentNames() {
		return new ArrayList<>(documents.keySet());
	}

	public DocumentComponent getActiveDocument() {
		return active;
	}

	public String getActiveDocumentName() {
		return active != null ? active.getName() : null;
	}

	public void setActiveDocument(String name) {
		DocumentComponent doc = documents.get(name);
		if (doc == null) {
			return;
		}
		FloatingDocumentContainer c = floating.get(name);
		if (c != null) {
			c.toFront();
			activate(doc);
		} else if (tabs.getSelectedComponent() != doc.getComponent()) {
			tabs.setSelectedComponent(doc.getComponent());
		} else {
			activate(doc);
		}
	}

	/** @return the windows of the floated documents */
	public List<FloatingDocumentContainer> getFloatingContainers() {
		return new ArrayList<>(floating.values());
	}

	public boolean isDocumentFloating(String name) {
		return floating.containsKey(name);
	}

	/** Moves a docked document out of the tabs into its own window. */
	public void floatDocument(String name) {
		final DocumentComponent doc = documents.get(name);
		if (doc == null || floating.containsKey(name) || !floatingAllowed) {
			return;
		}
		Dimension size = doc.getComponent().getSize();
		Point at = isShowing() ? getLocationOnScreen() : new Point(0, 0);
		tabs.remove(doc.getComponent());
		FloatingDocumentContainer c = new FloatingDocumentContainer(SwingUtilities.getWindowAncestor(this), doc);
		c.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dockDocument(doc.getName());
			}

			@Override
			public void windowActivated(WindowEvent e) {
				activate(doc);
			}
		});
		floating.put(name, c);
		c.setSize(size.width > 0 ? size.width : 600, size.height > 0 ? size.height : 400);
		c.setLocation(at.x + 40, at.y + 40);
		c.setVisible(true);
		fire(doc, DocumentComponentEvent.DOCUMENT_COMPONENT_FLOATED);
	}

	/** Moves a floated document back into the tabs. */
	public void dockDocument(String name) {
		FloatingDocumentContainer c = floating.remove(name);
		DocumentComponent doc = documents.get(name);
		if (c == null || doc == null) {
			return;
		}
		c.getContentPane().remove(doc.getComponent());
		c.dispose();
		tabs.addTab(doc.getTitle(), doc.getIcon(), doc.getComponent());
		fire(doc, DocumentComponentEvent.DOCUMENT_COMPONENT_DOCKED);
		setActiveDocument(name);
	}

	private DocumentComponent findDocked(int tabIndex) {
		java.awt.Component comp = tabs.getComponentAt(tabIndex);
		for (DocumentComponent d : documents.values()) {
			if (d.getComponent() == comp) {
				return d;
			}
		}
		return null;
	}

	private void activate(DocumentComponent doc) {
		if (doc == null || doc == active) {
			return;
		}
		DocumentComponent old = active;
		active = doc;
		if (old != null && documents.containsValue(old)) {
			fire(old, DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED);
		}
		fire(doc, DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED);
	}

	private void showTabMenu(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		int i = tabs.indexAtLocation(e.getX(), e.getY());
		final DocumentComponent doc = i >= 0 ? findDocked(i) : null;
		if (doc == null) {
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		if (floatingAllowed) {
			JMenuItem fl = new JMenuItem(UIManager.getString("InternalFrameTitlePane.restoreButtonText", getLocale()));
			fl.addActionListener(ev -> floatDocument(doc.getName()));
			menu.add(fl);
		}
		JMenuItem close = new JMenuItem(UIManager.getString("InternalFrameTitlePane.closeButtonText", getLocale()));
		close.addActionListener(ev -> closeDocument(doc.getName()));
		menu.add(close);
		menu.show(tabs, e.getX(), e.getY());
	}

	private void fire(DocumentComponent doc, int id) {
		DocumentComponentEvent e = new DocumentComponentEvent(doc, id);
		for (DocumentComponentListener l : listenerList.getListeners(DocumentComponentListener.class)) {
			switch (id) {
			case DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED:
				l.documentComponentOpened(e);
				break;
			case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING:
				l.documentComponentClosing(e);
				break;
			case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED:
				l.documentComponentClosed(e);
				break;
			case DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED:
				l.documentComponentActivated(e);
				break;
			case DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED:
				l.documentComponentDeactivated(e);
				break;
			case DocumentComponentEvent.DOCUMENT_COMPONENT_FLOATED:
				l.documentComponentFloated(e);
				break;
			default:
				l.documentComponentDocked(e);
				break;
			}
		}
	}
}
