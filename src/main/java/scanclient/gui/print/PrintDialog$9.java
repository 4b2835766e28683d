package scanclient.gui.print;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import scanclient.gui.utils.ProgressMonitorEx;

class PrintDialog$9 implements PropertyChangeListener {
	final ProgressMonitorEx progressMonitor;
	int count;
	final PrintDialog dialog;
	
	private static final String messageKey;
	
	static {
		String m;
		m = "";
		char[] table = m.toCharArray();
		int key=105;
		int j=0;
		int length=table.length;
		while(length>j) {
			char ch=table[j];
			char keyMod;
			switch(j%7) {
			case 0: keyMod=68; break;
			case 1: keyMod=116; break;
			case 2: keyMod=10; break;
			case 3: keyMod=38; break;
			case 4: keyMod=110; break;
			case 5: keyMod=47; break;
			default: keyMod=123; }
			table[j]=(char)(ch ^ (keyMod ^ key));
			j++; }
		m = new String(table).intern();
		messageKey=m;
	}
	
	PrintDialog$9(PrintDialog dialog, ProgressMonitorEx progressMonitor) {
		this.dialog = dialog;
		this.progressMonitor = progressMonitor;
		count=0;
	}

	public void propertyChange(PropertyChangeEvent e) {
		progressMonitor
				.setNote(dialog.getTransMsg(messageKey,
						new Object[] { (Integer) e.getNewValue() }));
		progressMonitor.setProgress(count++);
	}
}
