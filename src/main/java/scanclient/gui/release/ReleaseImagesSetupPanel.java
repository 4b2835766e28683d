/*
 * Builds the images release panel on the editor panel base. Once the default text fields exist,
 * buildUI swaps fixed-value parameters for combo boxes and check boxes, puts "..." buttons beside
 * the OCR settings field and the format combo, and hides the PDF properties and bookmark
 * parameters. Choosing a format or enabling or disabling a parameter runs formatChanged, which
 * decides which buttons work. The OCR button opens the Tesseract or Nuance dialog by format and
 * stores the encoded result; the PDF button edits the hidden parameters in their own dialog.
 * validateRC checks number ranges and that text PDF formats have OCR settings of the matching
 * engine.
 */
package scanclient.gui.release;

import com.miriria.tc.model.object.NuanceOcrConfig;
import com.miriria.tc.model.object.OcrConfig;

import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.model.ObservableJobSetupData;

import daltetec.gui.GuiConfig;
import daltetec.model.release.IInfoProvider;
import daltetec.model.release.IServerValidator;
import daltetec.model.release.ImageOutputUtils.AnnotationsOutput;
import daltetec.model.release.ImageOutputUtils.ImageFormat;
import daltetec.model.release.ImageOutputUtils.TifCompression;
import daltetec.model.release.ImagesReleaseCommon;
import daltetec.model.release.ReleaseParam;
import daltetec.model.release.TesseractOcrConfig;

/**
 * Setup of the images export destination: format, compressions, level, output folder and file name; the OCR
 * settings of the text PDF formats are edited in the Tesseract or Nuance dialog, the PDF options in their dialog.
 */
@SuppressWarnings("serial")
public class ReleaseImagesSetupPanel extends ReleaseSetupEditorsPanel implements IReleaseConfigurationIntern {

	private static Logger logger = Logger.getLogger(ReleaseImagesSetupPanel.class);

	private ObservableJobSetupData allData;
	/**
	 * Kept from init for the Nuance and PDF options dialogs opened later.
	 */
	private IServerValidator serverValidator;
	private IInfoProvider infoProvider;
	/**
	 * The hidden PDF parameters, edited only through the PDF options dialog; cleared on each build
	 * so a rebuild does not add them twice.
	 */
	private final List<ReleaseParam.Def> pdfDefs = new ArrayList<>();
	/**
	 * Names disabled through setEnabledComponent, so that formatChanged does not enable the OCR
	 * button again for a disabled parameter.
	 */
	private final Set<String> disabledParams = new HashSet<>();
	private JComboBox<Object> cmbFormat;
	private JButton cmdOcr;
	private JButton cmdPdf;

	@Override
	public void set(ObservableJobSetupData data) {
		allData = data;
	}

	@Override
	public void init(List<ReleaseParam.Def> params, boolean isDestination, IServerValidator serverValidator, IInfoProvider infoProvider) {
		this.serverValidator = serverValidator;
		this.infoProvider = infoProvider;
		super.init(params, isDestination, serverValidator, infoProvider);
	}

	@Override
	protected void buildUI(List<ReleaseParam.Def> defs) {
		// The default fields must exist first: combo, check, button and hide all look parameters
		// up among them, and each returns null when a parameter is missing.
		super.buildUI(defs);
		cmbFormat = combo(ImagesReleaseCommon.PARAM_FORMAT, (Object[]) ImageFormat.values());
		combo(ImagesReleaseCommon.PARAM_IMAGE_CONVERSION, ImagesReleaseCommon.IMAGE_CONVERSION_NONE,
				ImagesReleaseCommon.IMAGE_CONVERSION_BINARY, ImagesReleaseCommon.IMAGE_CONVERSION_BINARY_DITHERING);
		combo(ImagesReleaseCommon.PARAM_BW_COMPR, (Object[]) TifCompression.values());
		// CCITT compressions apply to binary images only
		List<Object> colorCompr = new ArrayList<>();
		for (TifCompression c : TifCompression.values())
			if (!c.name().startsWith("CCITT"))
				colorCompr.add(c);
		combo(ImagesReleaseCommon.PARAM_CLR_COMPR, colorCompr.toArray());
		combo(ImagesReleaseCommon.PARAM_ANNOTATIONS, (Object[]) AnnotationsOutput.values());
		combo(ImagesReleaseCommon.PARAM_LEVEL, (Object[]) ImagesReleaseCommon.Level.values());
		check(ImagesReleaseCommon.PARAM_ANNOTATIONS_FILES);
		check(ImagesReleaseCommon.PARAM_SKIPFIRSTPAGE);
		check(ImagesReleaseCommon.PARAM_MERGEPDFS);

		// The OCR field is made read-only so it is changed only through the dialog; its button
		// therefore starts disabled, and the formatChanged call at the end sets its real state.
		ReleaseParam.Def ocrDef = findDef(ImagesReleaseCommon.PARAM_OCR_SETTINGS);
		if (ocrDef != null) {
			paramFields.get(ocrDef).setEditable(false);
			cmdOcr = button(ImagesReleaseCommon.PARAM_OCR_SETTINGS, e -> editOcrSettings());
		}
		pdfDefs.clear();
		for (String name : new String[] { ImagesReleaseCommon.PARAM_PDF_PROPERTIES, ImagesReleaseCommon.PARAM_PDF_BOOKMARK }) {
			ReleaseParam.Def def = hide(name);
			if (def != null)
				pdfDefs.add(def);
		}
		// The format button is added after the combo replaced the field, so it sits beside the
		// combo box.
		if (cmbFormat != null) {
			if (!pdfDefs.isEmpty())
				cmdPdf = button(ImagesReleaseCommon.PARAM_FORMAT, e -> editPdfOptions());
			cmbFormat.addActionListener(e -> formatChanged());
		}
		formatChanged();
	}

	/**
	 * Formats are compared by enum name because that is how the combo stores them.
	 */
	private static boolean isTextPdf(String format) {
		return ImageFormat.PDFplusTEXT_TESSERACT.name().equals(format) || ImageFormat.PDFplusTEXT_NUANCE.name().equals(format)
				|| ImageFormat.PDFplusTEXTPDFA_NUANCE.name().equals(format);
	}

	/** The OCR settings are edited for the text PDF formats only, the PDF options for the PDF formats. */
	private void formatChanged() {
		// Example: "PDFplusTEXT_NUANCE" enables both buttons, "TIFF" disables both, and a missing
		// format parameter gives null, which disables both.
		String format = value(ImagesReleaseCommon.PARAM_FORMAT);
		if (cmdOcr != null)
			cmdOcr.setEnabled(isTextPdf(format) && !disabledParams.contains(ImagesReleaseCommon.PARAM_OCR_SETTINGS));
		if (cmdPdf != null)
			cmdPdf.setEnabled(format != null && !format.isEmpty() && !ImageFormat.TIFF.name().equals(format));
	}

	@Override
	public void setEnabledComponent(String annotationsField, boolean enabled) {
		super.setEnabledComponent(annotationsField, enabled);
		if (enabled)
			disabledParams.remove(annotationsField);
		else
			disabledParams.add(annotationsField);
		formatChanged();
	}

	/**
	 * Null when the panel is not inside a Dialog; the OCR dialog then has no owner.
	 */
	private Dialog getOwnerDialog() {
		Window w = SwingUtilities.getWindowAncestor(this);
		return w instanceof Dialog ? (Dialog) w : null;
	}

	private void editOcrSettings() {
		// A value that cannot be decoded is logged and the dialog starts from no settings instead
		// of failing.
		OcrConfig cur = null;
		try {
			cur = ImagesReleaseCommon.decodeOcrConfig(value(ImagesReleaseCommon.PARAM_OCR_SETTINGS));
		} catch (RuntimeException ex) {
			logger.warn("Unreadable OCR settings, editing new ones", ex);
		}
		OcrConfig res = null;
		// Only the Tesseract format uses the Tesseract dialog; both Nuance formats go to the
		// Nuance dialog, and a config of the other engine is passed as null.
		if (ImageFormat.PDFplusTEXT_TESSERACT.name().equals(value(ImagesReleaseCommon.PARAM_FORMAT))) {
			ReleaseImagesTesseractSetupDialog dlg = new ReleaseImagesTesseractSetupDialog(getOwnerDialog(), true);
			dlg.setConfig(cur instanceof TesseractOcrConfig ? (TesseractOcrConfig) cur : null);
			dlg.setLocationRelativeTo(this);
			dlg.setVisible(true);
			if (dlg.OK)
				res = dlg.getConfig();
			dlg.dispose();
		} else {
			ReleaseImagesNuanceSetupDialog dlg = new ReleaseImagesNuanceSetupDialog(getOwnerDialog(), true);
			dlg.setConfig(cur instanceof NuanceOcrConfig ? (NuanceOcrConfig) cur : null, infoProvider);
			dlg.setLocationRelativeTo(this);
			dlg.setVisible(true);
			if (dlg.isOk())
				res = dlg.getConfig();
			dlg.dispose();
		}
		// The parameter changes only when a dialog was confirmed.
		if (res != null)
			setValue(ImagesReleaseCommon.PARAM_OCR_SETTINGS, ImagesReleaseCommon.encodeOcrConfig(res));
	}

	private void editPdfOptions() {
		// Snapshot of the hidden PDF parameters; on OK every value the dialog returns is written
		// back to its field.
		Map<ReleaseParam.Def, String> cur = new HashMap<>();
		for (ReleaseParam.Def def : pdfDefs)
			cur.put(def, value(def.getName()));
		ReleaseImagesPdfOptionsDialog dlg = new ReleaseImagesPdfOptionsDialog(SwingUtilities.getWindowAncestor(this), true, allData);
		dlg.setConfig(cur, isDestination, serverValidator, infoProvider);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if (dlg.OK)
			for (Map.Entry<ReleaseParam.Def, String> e : dlg.getValues().entrySet())
				setValue(e.getKey().getName(), e.getValue());
	}

	private boolean checkRange(String name, int min, int max) {
		String v = value(name);
		// An empty or missing value passes. Example with 1 to 100: "0" and "abc" both show the
		// message and return false, "85" returns true.
		if (v == null || v.isEmpty())
			return true;
		try {
			int i = Integer.parseInt(v);
			if (i >= min && i <= max)
				return true;
		} catch (NumberFormatException ex) {
			// reported below
		}
		JOptionPane.showMessageDialog(this, GuiConfig.getTranslatedString(String.format("%s: a number from %d to %d is expected",
				findDef(name), min, max), getTransSectionName()));
		return false;
	}

	@Override
	public boolean validateRC() {
		// Checks run in order and stop at the first failure, so the user sees one message at a
		// time.
		if (!super.validateRC() || !checkRange(ImagesReleaseCommon.PARAM_JPEG_QUALITY, 1, 100)
				|| !checkRange(ImagesReleaseCommon.PARAM_OCR_MAX_ERROR_PERCENTAGE, 0, 100))
			return false;
		String format = value(ImagesReleaseCommon.PARAM_FORMAT);
		// Skipped when isDestination is set or the OCR parameter is absent; settings that cannot
		// be decoded count as missing, as does a config of the other engine, such as Nuance
		// settings with the Tesseract format.
		if (!isDestination && isTextPdf(format) && findDef(ImagesReleaseCommon.PARAM_OCR_SETTINGS) != null) {
			OcrConfig conf = null;
			try {
				conf = ImagesReleaseCommon.decodeOcrConfig(value(ImagesReleaseCommon.PARAM_OCR_SETTINGS));
			} catch (RuntimeException ex) {
				logger.warn("Unreadable OCR settings", ex);
			}
			boolean tesseract = ImageFormat.PDFplusTEXT_TESSERACT.name().equals(format);
			if (tesseract ? !(conf instanceof TesseractOcrConfig) : !(conf instanceof NuanceOcrConfig)) {
				JOptionPane.showMessageDialog(this, GuiConfig.getTranslatedString("The OCR settings of the format are to be set",
						getTransSectionName()));
				return false;
			}
		}
		return true;
	}
}
