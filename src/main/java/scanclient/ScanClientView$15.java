/*
 * Receives index field recognition results. The callback queues a ScanClientView$15$1 on the Swing
 * event thread with its arguments. perform does the work: it passes the results to the job's
 * script, if any, and fills the field when the source document is the one on screen.
 */
package scanclient;

import java.util.List;

import javax.swing.SwingUtilities;

import scanclient.model.Document;
import scanclient.model.ExtractionData;
import scanclient.model.index.Field;
import scanclient.model.index.IndexFieldRecognitionCallback;
import scanclient.script.ScriptManager;
import scanclient.script.run.JobScriptingRuntime;

class ScanClientView$15 implements IndexFieldRecognitionCallback {
	
	@Override
	public void indexFieldRecognitionCompleted(final Document source, final Field field, final List<ExtractionData> data,
			final ExtractionData suggestedValue) {
		SwingUtilities.invokeLater(new ScanClientView$15$1(this, source, field, data, suggestedValue));
	}

	void perform(final Document $source, final Field $field, final List<ExtractionData> $data,
			final ExtractionData $suggestedValue) {
		// With no open batch there is no job to look up a script for, so the results are dropped.
		if (view.currentBatch == null) {
			return;
		}
		JobScriptingRuntime $impl = null;
		try {
			$impl = ScriptManager.getJobScriptImpl(view.currentBatch.getJob());
			if ($impl != null) {
				// Compared by identity, this tells the script whether the recognized document is
				// the one currently shown in the index panel.
				final boolean $isCur = view.idxPnl.getCurWNode() == $source;
				$impl.fieldOcrCompleted($source, $field, $data, $suggestedValue, $isCur);
			}
		} catch (Exception $ex) {
			// A script failure is only logged, so the field can still be filled below.
			ScanClientView.logger.error(ScanClientView$15.logMessage, $ex);
		}
		// Only the on-screen document gets the suggested value written into its field; results for
		// other documents reach only the script.
		if (view.idxPnl.getCurWNode() == $source) {
			view.idxPnl.setIndexFieldValueFromExtractionData($field, $suggestedValue, true,
				false);
		}
	}

	ScanClientView$15(final ScanClientView view) {
		super();
		this.view = view;
	}

	final ScanClientView view;

	private static final String logMessage;
	// Decodes the log message.
	static {
		final String $str = "";
		final char[] $chars = $str.toCharArray();
		final int $length = $chars.length;
		for (int $pos = 0; $length > $pos; ++$pos) {
			final int $key;
			switch ($pos % 7) {
				case 0:
					$key = 23;
					break;
				case 1:
					$key = 120;
					break;
				case 2:
					$key = 20;
					break;
				case 3:
					$key = 74;
					break;
				case 4:
					$key = 91;
					break;
				case 5:
					$key = 44;
					break;
				default:
					$key = 4;
					break;
			}
			$chars[$pos] = (char) ($chars[$pos] ^ (10 ^ $key));
		}
		logMessage = new String($chars).intern();
	}
	
}
