/*
 * Static helpers that tie a document's pages to the sample pages of its form type and fit zones to
 * a page's geometry. findPageForZone and findSamplePageForPage map in opposite directions, each
 * using page position and classification alias. getFieldsWithRecognitionZones builds on
 * findSamplePageForPage to list visible, still-empty fields that have recognition zones. The zone
 * helpers return either the given zone or a backup with a corrected rectangle, and they prefer
 * registration data over page rotation. A lookup that cannot be resolved yields null.
 */
package daltetec.extract;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import scanclient.model.Document;
import scanclient.model.Page;
import scanclient.model.PageRegistrationData;
import scanclient.model.WNode;
import scanclient.model.index.Field;
import scanclient.model.index.IndexZone;
import scanclient.model.index.SamplePage;
import scanclient.model.index.Zone;
import scanclient.util.StringUtils;

import daltetec.util.G2DHelper;

public class ExtractionUtils {
	private static Logger logger = LogManager.getLogger(ExtractionUtils.class);

    /**
     * A positive sample page number is 1-based: number 3 picks child index 2, and with only 2
     * pages the result is null. A negative number means the last page, and zero falls back to
     * alias matching. A zero number with no alias leaves page null, so the result is null and
     * nothing is logged.
     */
    public static Page findPageForZone(Document document, Zone z, SamplePage samplePage) {
        Page page = null;
        if (samplePage.getPageNumber() > 0) {
            int index = samplePage.getPageNumber()-1;
            if (index >= document.getChildCount()) {
                logger.debug("{} is assigned to Sample Page #{}, but this document only has {} pages. Skipping it.",
                             z, samplePage.getPageNumber(), document.getChildCount());
                return null;
            } else page = (Page) document.getChildAt(index);
        } else if (samplePage.getPageNumber() < 0) {
            int index = document.getChildCount() - 1;
            int maxSamplePageNumber = document.getFormType().getMaxSamplePageNumber();
            // The last page is accepted only if the document reaches the form type's highest
            // sample page number: with a maximum of 2, a 2-page document gives index 1 < 2 and
            // null, while a 3-page document gives index 2.
            if (index < maxSamplePageNumber) {
                logger.debug("{} is assigned to the last Sample Page, formType.maxSamplePageNumber={} but this document has {} pages. Skipping it.",
                        z, maxSamplePageNumber, document.getChildCount());
                return null;
            }
            page = (Page) document.getChildAt(index);
        } else if (!StringUtils.nullOrEmpty(samplePage.getAlias())) {
            int i = 0;
            while (i < document.getChildCount()) {
                Page currPage = (Page) document.getChildAt(i);
                // The first page whose CLSID classification property equals the alias wins.
                if (samplePage.getAlias().equals(currPage.getPageClassificationProperty(WNode.ClsfProp.CLSID))) {
                    page = currPage;
                    break;
                }
                i++;
            }
            if (page == null) {
                logger.warn("{} is assigned to a Sample Page with alias '{}', but such a page does not exist in this document. Skipping it.", z,
                            samplePage.getAlias());
                return null;
            }
        }
        // An eDoc page is never returned, even after a successful match.
        if (page != null && page.isEDoc()) {
            logger.debug("{} was matched to page {} which is an eDoc. Skipping it.", z, page.getFileName());
            return null;
        }
        return page;
    }


    /**
     * Alias matching on CLSID comes first. Otherwise sample pages are scanned in list order, and
     * the first one with number -1 (when this is the last page) or number index+1 wins. For
     * example, on a 4-page document the page at index 3 takes whichever of -1 or 4 comes first.
     * Returns null when nothing matches.
     */
    public static SamplePage findSamplePageForPage(Page page_) {
        String clid = (String) page_.getPageClassificationProperty(WNode.ClsfProp.CLSID);
        // Assumes the page's parent is a Document; any other parent makes this cast throw
        // ClassCastException.
        Document document = (Document) page_.getParent();
        SamplePage samplePage = null;
        for (SamplePage sp: document.getFormType().getSamplePages()) {
            if (!StringUtils.nullOrEmpty(sp.getAlias()) && sp.getAlias().equals(clid)) {
                samplePage = sp;
                break;
            }
        }

        if (samplePage != null) return samplePage;

        int index = page_.getNodeIndex();
        int count = document.getPageCount();
        for (SamplePage sp: document.getFormType().getSamplePages()) {
            if (sp.getPageNumber() == -1 && index == count-1){
                samplePage = sp;
                break;
            }
            if (sp.getPageNumber() == index+1 ) {
                samplePage = sp;
                break;
            }
        }
        return samplePage;
    }

	/**
	 * Returns null, not an empty list, when the page has no registration data or no matching
	 * sample page. An index zone counts if it or its useValueFrom zone has a recognition profile,
	 * and a field used by two such zones appears twice in the result.
	 */
	public static ArrayList<Field> getFieldsWithRecognitionZones(Page page_) {
		if (page_.getRegistrationData() == null) 
			{logger.error("no registration attempted on page, ignoring"); return null;}
		SamplePage spage = findSamplePageForPage(page_);
		if (spage == null)
			{logger.error("Failed to find a corresponding sample page."); return null;}
		List<IndexZone> izones = new ArrayList<>();

		for (IndexZone izone: spage.getIndexZones())
			if (izone.getRecognitionProfile() != null ||
			    (izone.getUseValueFrom() != null && izone.getUseValueFrom().getRecognitionProfile() != null))
				izones.add(izone);

		List<Field> fields = new ArrayList<>();

		for (IndexZone izone: izones) {
			if (izone.getField() != null) {
				fields.add(izone.getField());
			}
		}

		ArrayList<Field> unansweredfields = new ArrayList<>();
		for (Field field_: fields) {
			String txt = ((Document) page_.getParent()).getFieldValue(field_);
			// Hidden fields are left out even when their value is empty.
			if (!field_.isHidden() && txt.isEmpty()) {
				unansweredfields.add(field_);
			}
		}

		return unansweredfields;
		
	}

	/**
	 * For a page whose registration failed: the empty fields that have recognition zones, which
	 * could therefore not be read. Empty when the page has no registration data or sample page.
	 */
	public static Optional<List<Field>> getUnregisteredEmptyFieldsWithRecognitionZones(Page page) {
		return Optional.ofNullable(getFieldsWithRecognitionZones(page));
	}

	/**
	 * Adjusts only when the page has registration data and its matched sample page equals the one
	 * it was registered against. If getDeregisteredZoneRect returns the very same rectangle
	 * object, the caller's zone is returned untouched; otherwise the new rectangle goes onto the
	 * zone returned by backup().
	 */
	public static Zone getDeregisteredZoneOnPage(Page page, Zone z) {
		// deregister, if registration
		PageRegistrationData registration = page.getRegistrationData();
		if (registration != null) {
			SamplePage sp = findSamplePageForPage(page);
			if (sp != null && sp.equals(registration.getSamplePage())) {
				Rectangle2D r = page.getDeregisteredZoneRect(z.getRectD());
				if (r != z.getRectD()) {
					z = z.backup();
					z.setRectD(new Zone.RectD(r));
				}
			}
		}
		return z;
	}

	/**
	 * Registration with a transform takes precedence and rotation is then ignored. Without it, a
	 * rotation that is null or 0 returns the zone unchanged. Any other rotation maps the rectangle
	 * through G2DHelper and keeps the bounding box of the resulting shape.
	 */
	public static Zone getAlignedZoneOnPage(Page page, Zone z) {
		PageRegistrationData registration = page.getRegistrationData();
		// deregister, if registration
		if (registration != null && registration.getTransform() != null)
			return getDeregisteredZoneOnPage(page, z);
		Double rot = page.getRotation();
		// Null is checked first because comparing the boxed Double with 0 unboxes it.
		if (rot != null && rot != 0) {
			int imageWidth_ = page.getImageWidth();
			int imageHeight_ = page.getImageHeight();
			G2DHelper helper = new G2DHelper(imageWidth_, imageHeight_, rot);
			Shape r = helper.untranslateRelShape(z.getRectD());
			z = z.backup();
			z.setRectD(new Zone.RectD(r.getBounds2D()));
		}
		return z;
	}

}
