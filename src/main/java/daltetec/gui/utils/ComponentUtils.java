/*
 * Walks a Swing component tree depth first, each parent before its children, to collect
 * descendants or find the first of a given type, and scrolls a component into view.
 */
package daltetec.gui.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * Helpers walking the component tree.
 */
public class ComponentUtils {

	/** All components inside the container, at any depth (menus included). */
	public static List<Component> getAllContainedComponents(Container c) {
		List<Component> res = new ArrayList<Component>();
		// A JMenu keeps its items in its popup, so getComponents would miss them;
		// getMenuComponents returns them.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component child : children) {
			res.add(child);
			if (child instanceof Container)
				res.addAll(getAllContainedComponents((Container) child));
		}
		return res;
	}

	/** The first component of the class inside the container, or null. */
	public static <T> T getDescendantOfClass(Class<T> cls, Container c) {
		// Builds the whole list first, then returns the earliest match in that depth-first order.
		for (Component comp : getAllContainedComponents(c))
			if (cls.isInstance(comp))
				return cls.cast(comp);
		return null;
	}

	/** Scrolls the component's scrolling ancestors so that it can be seen. */
	public static void makeComponentVisible(JComponent c) {
		c.scrollRectToVisible(new Rectangle(0, 0, c.getWidth(), c.getHeight()));
	}
}
