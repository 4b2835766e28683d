/*
 * Adapts an image file, optional page info and an optional OCR profile name to the PDF generator's
 * page descriptor. The OCR, annotation and bookmark accessors return null when page info is
 * absent, and OCR data is also null without a profile name.
 */
package daltetec.model.release;

import com.miriria.tc.model.object.RenditionInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import scanclient.model.annotations.Annotation;
import scanclient.util.ImageUtils;
import scanclient.util.StringUtils;

import daltetec.model.ocr.OcrPageInfo;
import daltetec.util.Errors;

final class PageDescriptorImpl implements ImageOutputUtils.IPdfGenerator.PageDescriptor {

	final File imgFile;
	final ImageOutputUtils.PageInfoEx pageInfo;
	final String ocrProfileName;
	
	PageDescriptorImpl(File imgFile, ImageOutputUtils.PageInfoEx pageInfo, String ocrProfileName) {
		this.imgFile = imgFile;
		this.pageInfo = pageInfo;
		this.ocrProfileName = ocrProfileName;		
	}

	@Override
	public File getImageFile() {
		return imgFile;
	}

	@Override
	public RenditionInfo getRenditionInfo() {
		// Only the first rendition read from the image is used, and checked exceptions are routed
		// through Errors.rethrow().
		return Errors.rethrow().get(() -> {
			RenditionInfo fromImageFile = ImageUtils.getRenditionSizes(imgFile).get(0);
			// A DPI of 0 or 1 counts as missing. For example, if DEFAULT_DPI were 300, a width of
			// 2480 pixels would give a physical width of about 8.27.
			if ((fromImageFile.getDpiX() <= 1) || (fromImageFile.getDpiY() <= 1)) {
				// no usable resolution in the image: derive the physical size from the default DPI
				fromImageFile.setPhysicalWidth((double) fromImageFile.getWidth() / ImageOutputUtils.DEFAULT_DPI);
				fromImageFile.setPhysicalHeight((double) fromImageFile.getHeight() / ImageOutputUtils.DEFAULT_DPI);
				return fromImageFile;
			}
			return fromImageFile;		
		});
	}

	@Override
	public OcrPageInfo getOcrPageInfo() throws IOException {
		// Both page info and a non-empty profile name are needed before OCR data is looked up.
		if ((pageInfo == null) || StringUtils.nullOrEmpty(ocrProfileName))
			return null;
		return pageInfo.getOcrData(ocrProfileName);
	}

	@Override
	public List<Annotation> getAnnotations() {
		return (pageInfo != null) ? pageInfo.getAnnotations() : null;
	}

	@Override
	public String getBookmark() {
		return (pageInfo != null) ? pageInfo.getBookmark(): null;
	}
	
}
