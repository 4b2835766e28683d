package scanclient.gui.print;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

import scanclient.gui.utils.ProgressMonitorEx;

/**
 * A swingworker to print the document
 */
class PrintDialog$11 extends SwingWorker {
	final PrinterJob job;
	final ProgressMonitorEx progressMonitor;
	final PropertyChangeListener pageListener;
	final PrintDialog dialog;
	private static final String[] messages;
	
	private static final int REMOVEPROPERTY = 0, PRINTERERROR = 1, DONE = 2;
	static {
		String[] m = new String[3];
		int i=0;
		String x = "";
		int length = x.length();
		int chunkSize = 11;
		int start = -1;
		while (true) {
			start++;
		    char[] table = x.substring(start, start+chunkSize).toCharArray();
			int key=19;
			int j=0;
			int tableLength=table.length;
			while(tableLength>j) {
				char ch=table[j];
				char keyMod;
				switch(j%7) {
				case 0: keyMod=12; break;
				case 1: keyMod=4; break;
				case 2: keyMod=107; break;
				case 3: keyMod=1; break;
				case 4: keyMod=45; break;
				case 5: keyMod=66; break;
				default: keyMod=47; }
				table[j]=(char)(ch ^ (keyMod ^ key));
				j++; }
			m[i++]=new String(table).intern();
			if ((start+=chunkSize)<length) {
				chunkSize=x.charAt(start); }
			else {
				break; }
		}
		messages = m;
	}
	
	PrintDialog$11(PrintDialog dialog, PrinterJob job,
			ProgressMonitorEx progressMonitor,
			PropertyChangeListener pageListener) {
		this.dialog = dialog;
		this.job = job;
		this.progressMonitor = progressMonitor;
		this.pageListener = pageListener;
	}

	/**
	 * The background method that simply calls job.print(), because this
	 * doesn't return until everything is printed.
	 */
	protected Object doInBackground() throws Exception {
		setProgress(1);
		try {
			job.print();
		} catch (PrinterException ex) {
			PrintDialog.logger.error(messages[PRINTERERROR]);
		}
		PrintDialog.logger.debug(messages[DONE]);
		return true;
	}

	@Override
	protected void done() {
		if (progressMonitor.isCanceled()) {
			dialog.printable.removePropertyChangeListener(messages[REMOVEPROPERTY], 
					pageListener);
		} else {
			progressMonitor.setProgress(Integer.MAX_VALUE);
			dialog.dispose();
		}
		
	}
	
}
