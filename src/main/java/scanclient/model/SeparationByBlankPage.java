/*
 * Fires on pages whose full image exists and which isImageBlank judges blank against the perc
 * threshold; perc defaults to 1.0.
 */
package scanclient.model;

/**
 * Separation at blank pages: pages whose share of dark pixels is below the percentage.
 */
public class SeparationByBlankPage extends Separation {
	private static final long serialVersionUID = 1L;

	@Override
	boolean separatesAt(Page page, Document currentDoc) {
		return page.getFullImageExists() && page.isImageBlank(perc);
	}

	protected float perc = 1.0f;

	public float getPerc() {
		return perc;
	}

	public void setPerc(float perc) {
		this.perc = perc;
	}
}
