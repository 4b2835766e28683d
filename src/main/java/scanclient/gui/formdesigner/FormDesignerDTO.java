/*
 * Plain data holder with public fields, filled from the JSON that the form designer returns.
 */
package scanclient.gui.formdesigner;

/**
 * What the HTML form designer hands back (as JSON): the custom indexing form and the scripts.
 */
public class FormDesignerDTO {
	/** the index class (JSON) the form was designed for */
	public String indexClass;
	public String customForm;
	public String indexClassScript;
	public String indexStepScript;
}
