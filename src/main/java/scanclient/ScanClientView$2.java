package scanclient;

import java.awt.SystemColor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import daltetec.gui.utils.SwingUtils;

class ScanClientView$2 implements PopupMenuListener {
    final ScanClientView this$0;
    private static final String[] MENU_TEXT_PATTERNS;

    /** {@inheritDoc} */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
        JPopupMenu jpopupmenu = (JPopupMenu)evt.getSource();
        Pattern pattern = Pattern.compile(MENU_TEXT_PATTERNS[1]);
        for (MenuElement element : SwingUtils.getAllMenuElements(jpopupmenu)) {
            if(element instanceof JMenuItem) {
                JMenuItem jmenuitem = (JMenuItem)element;
                if(jmenuitem.getName() != null) {
                    boolean flag = jmenuitem.isEnabled();
                    String s = this$0.getAbstractButtonText(jmenuitem);
                    if(!flag && s.startsWith(MENU_TEXT_PATTERNS[2])) {
                        s = s.replaceAll(MENU_TEXT_PATTERNS[3], "");
                        Matcher matcher = pattern.matcher(s);
                        String s1 = "" + Integer.toHexString(SystemColor.textInactiveText.getRGB() & 0xffffff);
                        if(matcher.matches())
                            s = String.format(MENU_TEXT_PATTERNS[0], new Object[] {
                                matcher.group(1), s1, matcher.group(2), matcher.group(3)
                            });
                    }
                    jmenuitem.setText(s);
                }
            }
        }
        this$0.refreshWorkNodeTitle();
    }

    /** {@inheritDoc} */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent) {
    }

    /** {@inheritDoc} */
    @Override
    public void popupMenuCanceled(PopupMenuEvent popupmenuevent) {
    }

    // Decodes the string table: each encoded block is a sequence of
    // length-prefixed parts, every block with its own key.
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '+';
        int pos = -1;
        int key = 53;
        boolean lastBlock = false;
        while (true) {
            pos++;
            strings[count++] = decode(encoded.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0006';
            pos = -1;
            key = 47;
            lastBlock = true;
        }
        MENU_TEXT_PATTERNS = strings;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    ScanClientView$2(ScanClientView scanclientview) {
        super();
        this$0 = scanclientview;
    }
}
