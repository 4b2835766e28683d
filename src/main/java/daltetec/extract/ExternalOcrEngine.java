/*
 * Extends ExternalEngine with OCR: getPage turns an image resource into page info, and a
 * deprecated helper assembles a flat OcrPage from a list of words plus page size and resolution.
 */
package daltetec.extract;

import java.util.List;

import daltetec.model.ocr.OcrPage;
import daltetec.model.ocr.OcrPageInfo;
import daltetec.model.ocr.OcrParagraph;
import daltetec.model.ocr.OcrWord;
import daltetec.model.ocr.OcrZone;
import daltetec.util.resource.Resource;

public interface ExternalOcrEngine extends ExternalEngine {

	OcrPageInfo getPage(Resource resource) throws OcrException;

	@Deprecated
	default OcrPage createOcrPageFromWords(List<OcrWord> words, int width, int height, double dpiX, double dpiY) throws OcrException {
		OcrParagraph paragraph = new OcrParagraph();
		words.forEach(paragraph::add);
		OcrZone zone = new OcrZone();
		zone.add(paragraph);
		OcrPage page = new OcrPage();
		page.add(zone);
		page.setWidth(width);
		page.setHeight(height);
		page.setDpiX(dpiX);
		page.setDpiY(dpiY);

		return page;
	}
}
