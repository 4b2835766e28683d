/*
 * A combo box model over every constant of an enum type, in declaration order, which also indexes
 * each constant by its toString text. Selection accepts either a constant or that text, so a combo
 * box can select by the displayed string; the first constant starts out selected when the enum has
 * any.
 */
package scanclient.util;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class EnumComboBoxModel<E extends Enum<E>> extends ListComboBoxModel<E> {
    private static final long serialVersionUID = 2176566393195371004L;

    /**
     * Keyed by toString rather than name, so overridden display texts are what lookups match.
     */
    private final Map<String, E> valueMap = new HashMap<>();

    private final Class<E> enumClass;

    private static final String DUPLICATE_KEY_MESSAGE;

    // Decodes the message used for duplicate enum names
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (33 ^ mask));
        }
        DUPLICATE_KEY_MESSAGE = new String(chars).intern();
    }

    public EnumComboBoxModel(Class<E> enumClass) {
        super(new ArrayList<>(EnumSet.allOf(enumClass)));
        this.enumClass = enumClass;
        for (E value : data) {
            String s = value.toString();
            // Equal texts would make lookup by string ambiguous, so construction fails instead.
            if (valueMap.containsKey(s))
                throw new IllegalArgumentException(DUPLICATE_KEY_MESSAGE);
            valueMap.put(s, value);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSelectedItem(Object anItem) {
        E match;
        if (enumClass.isInstance(anItem)) {
            match = (E) anItem;
        } else {
            match = valueMap.get(anItem);
        }
        // An unmatched non-null item, such as an unknown string, keeps the current selection,
        // while null clears it; listeners are notified either way.
        if (match != null || anItem == null) this.selected = match;
        fireContentsChanged(this, 0, getSize());
    }

}
