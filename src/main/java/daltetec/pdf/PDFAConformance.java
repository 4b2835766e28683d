/*
 * Classifies a file's PDF/A status; only PDFA1B and PDFA3B count as PDF/A.
 */
package daltetec.pdf;

public enum PDFAConformance {
	NOTAPDF, NONE, PDFA1B, PDFA3B;
	
	public boolean isPDFA() {
		switch(this) {
			case PDFA1B:
			case PDFA3B:
				return true;
			default:
				return false;
		}
	}
}
