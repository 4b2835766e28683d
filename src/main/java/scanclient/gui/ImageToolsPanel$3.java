/*
 * JSlider subclass that reports a custom UI class id, built once in a static initializer by
 * transforming a character array in place.
 */
package scanclient.gui;

import javax.swing.JSlider;

class ImageToolsPanel$3 extends JSlider {

    final ImageToolsPanel imageToolsPanel;

    ImageToolsPanel$3(ImageToolsPanel imagetoolspanel) {
        super();
        this.imageToolsPanel = imagetoolspanel;
    }

    @Override
    public String getUIClassID() {
        // Swing's UIManager uses this id to pick the slider's UI delegate, so it replaces
        // JSlider's own id.
        return uiClassID;
    }

    private static final String uiClassID;

    // decode the UI class id
    static {
        char chars[] =
                "".toCharArray();
        int length = chars.length;
        for (int j = 0; length > j;) {
            char target[] = chars;
            int index = j;
            char c = target[index];
            int key = 30;
            // The key depends on the position modulo 7; position 6 has no case and keeps the
            // default key 30.
            switch (j % 7) {
                case 0:
                    key = 41;
                    break;

                case 1:
                    key = 21;
                    break;

                case 2:
                    key = 111;
                    break;

                case 3:
                    key = 47;
                    break;

                case 4:
                    key = 4;
                    break;

                case 5:
                    key = 2;
                    break;
            }
            // Each char is XORed with 96 ^ key, for example 96 ^ 41 = 73 at position 0.
            target[index] = (char) (c ^ (96 ^ key));
            j++;
        }

        // Interning lets every call to getUIClassID return the same string instance.
        uiClassID = (new String(chars)).intern();
    }
}
