/*
 * Leaf unit that returns the fixed text it was built with and accepts no children.
 */
package daltetec.model.ocr;

public class OcrBlock extends OcrUnit {

	private String text;

	public OcrBlock(String text){
		this.text = text;
	}

	@Override
	protected Class[] getAllowedChildrenTypes() {
		return new Class[]{};
	}

	@Override
	public String getAsString() {
		return text;
	}
}
