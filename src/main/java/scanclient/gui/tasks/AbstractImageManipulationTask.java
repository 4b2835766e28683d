/*
 * Base for background tasks that work on a list of pages under the application framework, with
 * input to one window blocked and cancellation disabled. The constructor fixes the pages and the
 * blocking window, falling back to the main frame when no parent is given. When a task fails,
 * failed looks up an error message under a section named after the task's simple class name, falls
 * back to a shared message if that lookup returns Translator.NOT_FOUND, and shows the message with
 * the exception through ErrorHandler.
 */
package scanclient.gui.tasks;

import java.awt.Component;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdesktop.application.Task;

import scanclient.AppConfig;
import scanclient.model.Page;
import scanclient.util.translate.Translator;

import daltetec.gui.GuiConfig;
import daltetec.gui.utils.ErrorHandler;

public abstract class AbstractImageManipulationTask
	extends Task<Object, Void>
{
	/**
	 * Created in the static initialiser only after the string table is filled, because its name
	 * comes from that table.
	 */
	protected static final Logger logger;
	protected final List<Page> pages;
	protected java.awt.Component parent = null;
	/**
	 * Cached lazily by getTransSectionName and null until its first call.
	 */
	protected String sectionName;
	
	private static final int[] MASK = {6, 126, 11, 31, 72, 85, 66};
	private static final String[] strings = new String[4];
	
	// Decodes the packed string table
	static {
		int index = decodeSegments("", 20, 45, strings, 0);
		decodeSegments("", 21, 57, strings, index);
		logger = Logger.getLogger(strings[2]);
	}
	
	// Each segment is XOR-encoded; the character following a segment holds the length of the next one
	private static int decodeSegments(String data, int length, int key, String[] out, int index) {
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
			}
			out[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return index;
			}
			length = data.charAt(pos++);
		}
	}
	
	public AbstractImageManipulationTask(java.util.List<Page> pages, java.awt.Component parent) {
		super(AppConfig.getApplication());
		this.parent = parent;
		this.pages = pages;
		// Blocks at WINDOW scope on the given parent, or the main frame when none is given; the
		// blocker gets no action.
		setInputBlocker(new DefaultInputBlocker(this, Task.BlockingScope.WINDOW, this.parent == null ? AppConfig.getMainFrame() : this.parent, null));
		setUserCanCancel(false);
	}
	
	/**
	 * Keeps only the text after the last dot, e.g. a.b.ScaleTask gives ScaleTask; a name whose
	 * last dot is at index 0, or which has no dot, is kept whole.
	 */
	public String getTransSectionName() {
		if (sectionName == null) {
			String nm = this.getClass().getName();
			if (nm.contains("") && this.getClass().getGenericSuperclass() instanceof Class) {
				nm = ((Class<?>) this.getClass().getGenericSuperclass()).getName();
			}
			sectionName = nm;
			int i;
			if ((i = sectionName.lastIndexOf('.')) > 0) {
				sectionName = sectionName.substring(i + 1);
			}
		}
		return sectionName;
	}
	
	@Override
	protected void failed(Throwable e) {
		// The framework's own handling runs first; the error dialog is then shown over the main
		// frame, not over the parent given to the constructor.
		super.failed(e);
		String msg = GuiConfig.getTransMsg(strings[0],
				getTransSectionName());
		if (Translator.NOT_FOUND.equals(msg)) {
			msg = GuiConfig.getTransMsg(strings[3],
					strings[1]);
		}
		ErrorHandler.handleError(AppConfig.getMainFrame(), msg, e);
	}
	
	
}
