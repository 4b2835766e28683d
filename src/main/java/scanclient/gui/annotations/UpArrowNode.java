/*
 * Upward block arrow. It supplies BlockArrowNode with the up direction name and three quarter
 * turns, plus a fresh instance for stamping and a lazily loaded shared icon.
 */
package scanclient.gui.annotations;

import javax.swing.Icon;

/**
 * A block arrow pointing up.
 */
public class UpArrowNode extends BlockArrowNode {
    private static Icon icon;

    @Override
    protected String getDirectionName() {
        return UP_ARROW;
    }

    @Override
    protected int getQuarterTurns() {
        return 3;
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new UpArrowNode();
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = AnnotationIcons.load("upBlockArrow");
        }
        return icon;
    }
}
