/*
 * Looks up a PNG by name under resources/ beside this class; a missing resource yields an empty
 * ImageIcon, never null.
 */
package scanclient.gui.annotations;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the icons of the annotation kinds from resources/ beside these classes.
 */
final class AnnotationIcons {
    private AnnotationIcons() {
    }

    static Icon load(String name) {
        URL url = AnnotationIcons.class.getResource("resources/" + name + ".png");
        return url == null ? new ImageIcon() : new ImageIcon(url);
    }
}
