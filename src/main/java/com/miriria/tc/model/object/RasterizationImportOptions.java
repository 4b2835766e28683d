/*
 * Stores the rasterization settings on top of ImportOptions. Defaults are 200 dpi, colour, A4
 * portrait and no edge limit. The textPdf accessors are aliases that read and write the same dpi,
 * edge size and colour mode under the names the XML uses, so a property copier can map either
 * form.
 */
package com.miriria.tc.model.object;

import java.io.Serializable;

import scanclient.model.ImportOptions;

/**
 * How PDF pages without a single embedded image are rasterized on import: resolution, colour
 * mode, edge size limit and the paper size/orientation for pages that have none. A max edge size
 * of 0 means no limit.
 */
public class RasterizationImportOptions extends ImportOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_DPI = 200;

	/**
	 * Options used when a job defines none; keep unchanged.
	 */
	public static final RasterizationImportOptions DEFAULT = new RasterizationImportOptions();

	private int dpi = DEFAULT_DPI;
	private int maxEdgeSize = 0;
	private ImageColorMode imageColorMode = ImageColorMode.COLOR;
	private boolean binaryDithering = false;
	private PageSize pageSize = PageSize.A4;
	private PageOrientation orientation = PageOrientation.PORTRAIT;

	public int getDpi() {
		return dpi;
	}

	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	/**
	 * Boxed overload: null falls back to DEFAULT_DPI. An int argument picks the other overload, so
	 * this one runs only for Integer values.
	 */
	public void setDpi(Integer dpi) {
		this.dpi = dpi != null ? dpi : DEFAULT_DPI;
	}

	public int getMaxEdgeSize() {
		return maxEdgeSize;
	}

	public void setMaxEdgeSize(int maxEdgeSize) {
		this.maxEdgeSize = maxEdgeSize;
	}

	public boolean isRestrictMaxEdgeSize() {
		// Negative values also mean no limit, e.g. -5 gives false.
		return maxEdgeSize > 0;
	}

	public ImageColorMode getImageColorMode() {
		return imageColorMode;
	}

	public void setImageColorMode(ImageColorMode imageColorMode) {
		this.imageColorMode = imageColorMode;
	}

	public boolean isBinaryDithering() {
		return binaryDithering;
	}

	public void setBinaryDithering(boolean binaryDithering) {
		this.binaryDithering = binaryDithering;
	}

	public PageSize getPageSize() {
		return pageSize;
	}

	public void setPageSize(PageSize pageSize) {
		this.pageSize = pageSize;
	}

	public PageOrientation getOrientation() {
		return orientation;
	}

	public void setOrientation(PageOrientation orientation) {
		this.orientation = orientation;
	}

	public boolean equalsWithRasterizationImportOptions(RasterizationImportOptions o) {
		// Compares only the six fields declared here, not state inherited from ImportOptions; a
		// null argument gives false.
		return o != null && dpi == o.dpi && maxEdgeSize == o.maxEdgeSize && imageColorMode == o.imageColorMode
				&& binaryDithering == o.binaryDithering && pageSize == o.pageSize && orientation == o.orientation;
	}

	// Property names of the public XML (XMLPdfImportOptions), copied by PropertyCopier.

	public int getTextPdfDpi() {
		return getDpi();
	}

	public void setTextPdfDpi(int dpi) {
		// Calls the int overload, so no null fallback applies here.
		setDpi(dpi);
	}

	public int getTextPdfMaxEdgeSize() {
		return getMaxEdgeSize();
	}

	public void setTextPdfMaxEdgeSize(int maxEdgeSize) {
		setMaxEdgeSize(maxEdgeSize);
	}

	public ImageColorMode getTextPdfMode() {
		return getImageColorMode();
	}

	public void setTextPdfMode(ImageColorMode mode) {
		setImageColorMode(mode);
	}
}
