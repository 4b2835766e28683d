/*
 * Draws a right-aligned row of badge icons inside a component's border area, each icon centred
 * vertically, and can find the tooltip of the badge under a mouse point. The paintBorder and
 * getTooltipText methods walk the same layout, starting at the right edge less one pixel and
 * stepping left by each icon's width plus two pixels of spacing. getBorderInsets caches its result
 * until setBadges is called again.
 */
package scanclient.gui.admin.model.mapper;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.List;

import javax.swing.Icon;
import javax.swing.border.Border;

public class BadgesBorder implements Border {

    private static final int HORIZONTAL_EDGE_INSET = 1;
    private static final int VERTICAL_EDGE_INSETS = 1;
    private static final int BADGE_SPACING = 2;

    private List<BadgeInfo> badges;
    private Insets insets;

    public void setBadges(List<BadgeInfo> badges) {
        this.badges = badges;
        // Dropping the cached insets makes getBorderInsets recompute the right inset for the new
        // list; otherwise the width for the old badges would stay in use.
        this.insets = null;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (badges == null) {
            return;
        }
        int px = x + width - HORIZONTAL_EDGE_INSET;
        for (int i = badges.size() - 1; i >= 0; i--) { // badges are laid out from the right edge leftwards
            BadgeInfo badge = badges.get(i);
            Icon icon = badge.getIcon();
            px -= icon.getIconWidth();
            // Centres the icon in the border height, e.g. y 0, height 20 and a 16-pixel icon give
            // py = round(0 + 4 / 2) = 2.
            int py = Math.round((float)y + ((float)height - (float)icon.getIconHeight()) / 2);
            icon.paintIcon(c, g, px, py);
            px -= BADGE_SPACING;
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        if (insets == null) {
            int nIcons = badges == null ? 0 : badges.size();
            int iconsTotalWidth = 0;
            if (badges != null) {
                for (BadgeInfo badge : badges) {
                    Icon icon = badge.getIcon();
                    iconsTotalWidth += icon.getIconWidth();
                }
            }
            // The right inset is every icon width plus spacing per badge, e.g. two 16-pixel icons
            // give 32 + 2 * 2 = 36; with no badges it is 0.
            insets = new Insets(VERTICAL_EDGE_INSETS, HORIZONTAL_EDGE_INSET, VERTICAL_EDGE_INSETS, iconsTotalWidth + BADGE_SPACING * nIcons);
        }
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    public String getTooltipText(Component c, int mouseX, int mouseY, int x, int y, int width, int height) {
        if (badges == null) {
            return null;
        }
        int px = x + width - HORIZONTAL_EDGE_INSET;
        for (int i = badges.size() - 1; i >= 0; i--) { // same layout as paintBorder
            BadgeInfo badge = badges.get(i);
            Icon icon = badge.getIcon();
            px -= icon.getIconWidth();
            int py = Math.round((float)y + ((float)height - (float)icon.getIconHeight()) / 2);
            // coords check
            if (mouseY > py && mouseY < py + icon.getIconHeight() && mouseX > px && mouseX < px + icon.getIconWidth()) {
                // The strict comparisons mean a point on an icon's outer edge matches no badge and
                // falls through to null.
                return badge.getTooltip();
            }
            px -= BADGE_SPACING;
        }
        return null;
    }
}
