/*
 * Holds the pages of an OCR document, each with a rotation, and the entities extracted from them.
 * An entity belongs to a page by object identity: its page is the OcrPage of its first value's
 * block, compared with == against the stored pages. getSorted works out its ordering once and
 * caches it.
 */
package daltetec.model.extraction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import daltetec.model.ocr.OcrPage;

public class EntityExtractionData {

	public static class PageInfo {
		private OcrPage page;
		private double rotation;

		public PageInfo() {
			this(new OcrPage(), 0d);
		}

		public PageInfo(OcrPage page, double rotation) {
			this.page = page;
			this.rotation = rotation;
		}

		public double getRotation() {
			return rotation;
		}

		public void setRotation(double rotation) {
			this.rotation = rotation;
		}

		public OcrPage getPage() {
			return page;
		}

		public void setPage(OcrPage page) {
			this.page = page;
		}

	}

	private List<PageInfo> pages;
	private List<ExtractedEntity> entities;

	public EntityExtractionData(List<PageInfo> pages, List<ExtractedEntity> entities) {
		this.pages = pages;
		this.entities = entities;
	}

	public int getPageCount() {
		return pages.size();
	}

	public int getExtractedEntityCount() {
		return entities != null ? entities.size() : 0;
	}

	public ExtractedEntity getEntityAt(int i) {
		return entities.get(i);
	}

	/**
	 * An out-of-range index yields an empty list instead of an exception.
	 */
	public List<ExtractedEntity> getEntitiesForPage(int i) {
		if (i < 0 || i >= pages.size())
			return new ArrayList<>();

		OcrPage page = pages.get(i).page;
		return entities.stream().filter(e -> e.getEntityValue().getValueBlock().getPage() == page)
				.collect(Collectors.toCollection(ArrayList::new));
	}

	public OcrPage getPage(int i) {
		return pages.get(i).page;
	}

	public double getPageRotation(int i) {
		return pages.get(i).getRotation();
	}

	/**
	 * getPageIndex compares pages by reference and returns -1 for an unknown page, so
	 * pages.get(-1) then throws IndexOutOfBoundsException.
	 */
	public double getPageRotation(OcrPage page) {
		return getPageRotation(getPageIndex(page));
	}

	public int getPageIndex(ExtractedEntity e) {
		return getPageIndex(e.getEntityValue().getValueBlock().getPage());
	}

	private int getPageIndex(OcrPage page) {
		for (int i = 0; i < pages.size(); i++)
			if (pages.get(i).getPage() == page)
				return i;
		return -1;
	}

	/**
	 * Filled on the first getSorted call and never recomputed, so later changes to entities are
	 * not reflected; transient keeps it out of Java serialization.
	 */
	private transient ArrayList<ExtractedEntity> sorted;

	public ArrayList<ExtractedEntity> getSorted() {
		if (sorted != null)
			return sorted;
		// schema entities first, then by descending confidence
		Comparator<ExtractedEntity> sorter = (first, second) -> first.isSchemaEntity() == second.isSchemaEntity()
				? -Double.compare(first.getConfidence(), second.getConfidence())
				: first.isSchemaEntity() ? -1 : 1;

		sorted = entities.stream().sorted(sorter).collect(Collectors.toCollection(ArrayList::new));
		return sorted;
	}
}
