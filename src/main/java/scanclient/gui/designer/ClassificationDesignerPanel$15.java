package scanclient.gui.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import scanclient.AppConfig;

import daltetec.gui.utils.ErrorHandler;

class ClassificationDesignerPanel$15 extends WindowAdapter {
    final ClassificationDesignerPanel panel;
    private static final String errorMessage;

    // Decodes the packed error message.
    static {
        char[] chars = "".toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int code;
            switch (k % 7) {
                case 0:
                    code = 70;
                    break;
                case 1:
                    code = 79;
                    break;
                case 2:
                    code = 50;
                    break;
                case 3:
                    code = 24;
                    break;
                case 4:
                    code = 19;
                    break;
                case 5:
                    code = 111;
                    break;
                default:
                    code = 37;
            }
            chars[k] = (char) (chars[k] ^ (124 ^ code));
        }
        errorMessage = new String(chars).intern();
    }

    ClassificationDesignerPanel$15(final ClassificationDesignerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void windowClosed(final WindowEvent e) {
        try {
            panel.testDialog.saveFileSets(new File(AppConfig.getDataDirectory()));
        }
        catch (Exception e2) {
            ErrorHandler.handleError(panel, errorMessage, e2);
        }
    }
}
