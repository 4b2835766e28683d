package scanclient.gui.utils;

import java.awt.Font;

/**
 * Class to hold Font info for display
 */
public class FontInfo {
	private String fontName;
	private Font font;
	
	
	FontInfo(String fontName, Font font) {
		this.fontName = fontName;
		this.font = font;
	}

	public String getFontName() {
		return fontName;
	}
	
	public String getFontFamily() {
		return font != null ? font.getFamily() : "";
	}

	public Font getFont() {
		return font;
	}
	
	/*
	 * All we need to know for equality is if font name is same
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FontInfo)) {
			return false;
		}
		FontInfo fontInfo = (FontInfo) obj;
		return fontName.equals(fontInfo.fontName);
	}

}
