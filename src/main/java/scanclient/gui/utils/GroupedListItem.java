/*
 * Pairs any object with a header flag for grouped lists. toString returns the wrapped object's
 * text. equals matches either a bare object of the wrapped item's exact class or another wrapper
 * with the same flag and an equal item.
 */
package scanclient.gui.utils;

public class GroupedListItem {

    private Object item;
    private boolean isHeader;

    public GroupedListItem(Object item, boolean isHeader) {
        this.item = item;
        this.isHeader = isHeader;
    }

    public Object getItem() {
        return item;
    }

    public boolean isHeader() {
        return isHeader;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // When compared with a bare object of the item's class, the header flag is ignored, so a
        // wrapper equals its raw item.
        if (obj.getClass().equals(item.getClass())) {
            return item.equals(obj);
        } else if (obj instanceof GroupedListItem) {
            GroupedListItem gli = (GroupedListItem) obj;
            if (gli.isHeader != this.isHeader) {
                return false;
            }
            if (!gli.item.equals(this.item)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return this.item.toString();
    }

}
