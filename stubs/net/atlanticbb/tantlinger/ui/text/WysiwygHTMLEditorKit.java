// Stand-in for net.atlanticbb.tantlinger.ui.text.WysiwygHTMLEditorKit of the SHEF HTML editor (no registry serves
// it): the HTML editor kit of Swing.
package net.atlanticbb.tantlinger.ui.text;

import javax.swing.text.html.HTMLEditorKit;

/** The editor kit showing and editing HTML as rendered text. */
public class WysiwygHTMLEditorKit extends HTMLEditorKit {
}
