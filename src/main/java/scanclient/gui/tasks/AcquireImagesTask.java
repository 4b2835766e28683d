/*
 * Runs one scan acquisition in the background through a PageSettings producer while an
 * AcquireImagesInputBlocker blocks the main window and may show a live preview dialog. The
 * constructor wires that dialog's cancel button to set a cancel flag and abort the producer's scan
 * controller. While acquiring, the producer reports each new page to imageAppended, which updates
 * the progress message and marks the event with a user-cancellation error once the flag is set.
 * Failures are shown to the user: a ScannerException gets a scanner-specific message, and any
 * other error goes through ErrorHandler.
 */
package scanclient.gui.tasks;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

import scanclient.AppConfig;
import scanclient.gui.ScanLivePreviewDialog;
import scanclient.gui.model.PageSettings;
import scanclient.gui.model.ScannerException;

import daltetec.gui.GuiConfig;
import daltetec.gui.utils.ErrorHandler;
import daltetec.scanning.PageProducerEvent;
import daltetec.scanning.PageProducerListener;
import daltetec.scanning.ScanError;

public class AcquireImagesTask extends Task<Object, Void> implements
		PageProducerListener, ITaskCancelCallback {

	private static Logger logger = Logger.getLogger(AcquireImagesTask.class);
	
/**
 * The -1 default is always replaced in the constructor, and the value is passed unchanged to
 * producer.acquire.
 */
private int numOfPagesToScan = -1;

private PageSettings producer;

private Component parentComponent;

/**
 * Set by the cancel button or by doCancel(), and read only in imageAppended, so cancelling takes
 * effect at the next page event.
 */
private boolean doCancel = false;

private AcquireImagesInputBlocker inputBlocker;

	public AcquireImagesTask(Application application, Component parentComp,
			PageSettings pageProducer, int numOfPagesToAcquire) {
		super(application);
		producer = pageProducer;
		parentComponent = parentComp;
		numOfPagesToScan = numOfPagesToAcquire;

		// The last-but-one argument is true only when the producer has no modal GUI of its own.
		inputBlocker = new AcquireImagesInputBlocker(
				this, 	BlockingScope.WINDOW, 
				AppConfig.getFrame(), 
				null, !pageProducer.hasOwnModalGUI(),
						producer.getLanguage() );
		
		// The producer asks for its parent component only when it needs one; the result is the
		// preview dialog, which may be null.
		producer.setParentComponentRetriever(new PageSettings.ParentComponentRetriever() {
			@Override
			public Component getParentComponent() {
				return inputBlocker.getScanLivePreviewDialog();
			}
		});
		
		setInputBlocker(inputBlocker);
		
		// The preview dialog does not always exist, so the cancel caption and listener are set up
		// only when it does.
		if (inputBlocker.getScanLivePreviewDialog() != null) {
			
			String cancelCaption = pageProducer.getCancelLabel();
			if (cancelCaption != null) {
				
				inputBlocker
						.getScanLivePreviewDialog()
						.getCancelButton()
						.setText(
								cancelCaption);
					
			}
			
			inputBlocker.getScanLivePreviewDialog().getCancelButton()
					.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Further cancel clicks are disabled first, and the controller is
							// aborted only if the producer has one.
							inputBlocker.getScanLivePreviewDialog().setCanCancel(false);
							doCancel = true;
							
							if (producer.getScanController() != null)
								producer.getScanController().abort();
						}
					});
		}

	}
	
	public ScanLivePreviewDialog getScanLivePreviewDialog() {
		return this.inputBlocker.getScanLivePreviewDialog();
	}

	@Override
	public void doCancel() {
		
		
		if (inputBlocker.getScanLivePreviewDialog() != null)
			inputBlocker.getScanLivePreviewDialog().setCanCancel(false);
		
		// Unlike the cancel button, this does not abort the scan controller; it only sets the flag
		// that imageAppended checks.
		doCancel = true;
		
	}

	@Override
	protected Object doInBackground() throws Exception {
		// The listener must be registered before acquire starts so that every page reaches
		// imageAppended.
		producer.addPageProducerListener(this);
		try {
			producer.acquire(numOfPagesToScan);
		} finally {
			// The producer reference is dropped whether acquire returns or throws.
			producer = null;
		}
		return null;
	}

	@Override
	protected void failed(Throwable cause) {
		// A ScannerException fills three message arguments: the scanner, the error detail and the
		// scanner description for its settings.
		if (cause instanceof ScannerException) {
			ScannerException se = (ScannerException) cause;
			JOptionPane.showMessageDialog(parentComponent, GuiConfig
					.getTransMsg(
							STRINGS[2],
							STRINGS[5],
							new Object[] { se.getScanSettings().getScanner(),
									se.getErrorDetail(),
									AppConfig.getScannerDescription(se
											.getScanSettings()) }));
		} else {
			ErrorHandler.handleError(parentComponent, GuiConfig
					.getTransMsg(STRINGS[0],
							STRINGS[5],
							new Object[] { cause.getMessage() }), cause);
		}
	}

	/**
	 * Pre-incremented in imageAppended, so the first page's message shows 1.
	 */
	int pagesScanned = 0;

	private static final String[] STRINGS;

	// dekodovani tabulky textu
	static {
		// Builds STRINGS at class load. The first chunk of each segment has its length from
		// firstLengths, and each later chunk's length is the character just before it. Every
		// character is XORed with the segment key combined with mask[j % 7].
		String[] decoded = new String[6];
		int count = 0;
		String[] data = { "", "" };
		int[] firstLengths = { 18, 15 };
		int[] keys = { 50, 33 };
		int[] mask = { 40, 23, 104, 127, 18, 27, 116 };
		for (int segment = 0; segment < data.length; segment++) {
			String encoded = data[segment];
			int chunkLength = firstLengths[segment];
			int pos = 0;
			while (true) {
				char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					chars[j] = (char) (chars[j] ^ (keys[segment] ^ mask[j % 7]));
				}
				// count is not reset between segments, so the entries of segment 1 follow those of
				// segment 0 in STRINGS.
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= encoded.length()) {
					break;
				}
				// The length character is consumed here, so pos points at the start of the next
				// chunk.
				chunkLength = encoded.charAt(pos);
				pos++;
			}
		}
		STRINGS = decoded;
	}

	/**
	 * Intentionally does nothing; this task does not react to batch switches.
	 */
	public void closeAndSwitchBatch(PageProducerEvent e) {
	}

	public void imageAppended(PageProducerEvent e) {
		setMessage(GuiConfig.getTransMsg(STRINGS[3], STRINGS[1],
				new Object[] { ++pagesScanned }));

		logger.debug(STRINGS[4] + 
				e.getPage().getFileName());
		
	// Only pages appended after the flag is set are marked with USER_CANCELLATION.
	if (doCancel) {
			e.setError(ScanError.USER_CANCELLATION);
		}
	}

	/**
	 * Intentionally does nothing for deleted nodes.
	 */
	public void nodesDeleted(PageProducerEvent e) {
	}

}
