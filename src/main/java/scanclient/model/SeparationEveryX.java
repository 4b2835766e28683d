/*
 * Fires once the current document has reached its page quota. The quota is picked from countList
 * by the document's position in its batch. Depending on countImages it counts every page or only
 * sheets, where a sheet is any page not on the BACK side.
 */
package scanclient.model;

/**
 * Separation after a fixed number of pages (or images); the counts are used in turn.
 */
public class SeparationEveryX extends Separation {
	private static final long serialVersionUID = 1L;

	/**
	 * The n-th document of the batch holds countList[n] pages (the last count repeating).
	 */
	@Override
	boolean separatesAt(Page page, Document currentDoc) {
		// The first page, before any document exists, never separates, and neither does any page
		// while the list is empty.
		if (currentDoc == null || countList.length == 0) {
			return false;
		}
		// Position among all documents of the batch in tree order. A document outside a batch
		// counts as the first.
		int docIdx = currentDoc.getBatch() == null ? 0 : currentDoc.getBatch().getDocuments().indexOf(currentDoc);
		// The index is clamped into the list: with countList {2, 3} the first document separates
		// at 2 and every later one at 3.
		int count = countList[Math.min(Math.max(docIdx, 0), countList.length - 1)];
		// With countImages false, a front and back scan of one sheet counts once.
		int have = countImages ? currentDoc.getPageCount() : countSheets(currentDoc);
		// A count of zero or less never separates.
		return count > 0 && have >= count;
	}

	/**
	 * Counts the pages of the document whose side is not BACK.
	 */
	private static int countSheets(Document doc) {
		int sheets = 0;
		for (Page p : doc.getPages()) {
			if (p.getSide() != com.miriria.tc.model.object.IPage.Side.BACK) {
				sheets++;
			}
		}
		return sheets;
	}

	protected int[] countList = new int[0];
	protected boolean countImages;

	public int[] getCountList() {
		return countList;
	}

	public void setCountList(int[] countList) {
		this.countList = countList;
	}

	public boolean isCountImages() {
		return countImages;
	}

	public void setCountImages(boolean countImages) {
		this.countImages = countImages;
	}
}
