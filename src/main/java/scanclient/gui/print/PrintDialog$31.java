package scanclient.gui.print;

import java.beans.PropertyChangeListener;

import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.SwingWorker;

import scanclient.gui.utils.ProgressMonitorEx;

/**
 * A SwingWorker that prints the document and shows a progress bar.
 */
class PrintDialog$31 extends SwingWorker {
	final DocPrintJob printJob;
	final Doc doc;
	final PrintRequestAttributeSet attributes;
	final ProgressMonitorEx progressMonitor;
	final PropertyChangeListener pageListener;
	final PrintDialog dialog;
	private static final String[] messages;
	
	private static final int PRINTJOB = 0, REMOVEPROPERTY = 1, PRINTEXCEPTION = 2;
	static {
		String[] values=new String[3];
		int i=0;
		String x = "";
		int length = x.length();
		int chunkSize = 12;
		int start = -1;
		while (true) {
			start++;
		    char[] table = x.substring(start, start+chunkSize).toCharArray();
			int key=20;
			int j=0;
			int tableLength=table.length;
			while(tableLength>j) {
				char ch=table[j];
				char keyMod;
				switch(j%7) {
				case 0: keyMod=112; break;
				case 1: keyMod=122; break;
				case 2: keyMod=4; break;
				case 3: keyMod=33; break;
				case 4: keyMod=20; break;
				case 5: keyMod=1; break;
				default: keyMod=91; }
				table[j]=(char)(ch ^ (keyMod ^ key));
				j++; }
			values[i++]=new String(table).intern();
			if ((start+=chunkSize)<length) {
				chunkSize=x.charAt(start); }
			else {
				break; }
		}
		messages=values;
	}

	PrintDialog$31(PrintDialog dialog, DocPrintJob printJob, Doc doc,
			PrintRequestAttributeSet attributes,
			ProgressMonitorEx progressMonitor,
			PropertyChangeListener pageListener) {
		this.dialog = dialog;
		this.printJob = printJob;
		this.doc = doc;
		this.attributes = attributes;
		this.progressMonitor = progressMonitor;
		this.pageListener = pageListener;
	}

	/**
	 * This calls printJob.print() because it's the blocking call that prints
	 * the doc, and when this has finished, the job is complete.
	 */
	protected Object doInBackground() throws Exception {		
		setProgress(1);
		try {
			printJob.print(doc, attributes);
		} catch (PrintException e) {
			PrintDialog.logger.error(messages[PRINTEXCEPTION]);
		}
		PrintDialog.logger.debug(messages[PRINTJOB]);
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
