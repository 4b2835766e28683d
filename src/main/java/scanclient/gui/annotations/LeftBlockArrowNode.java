/*
 * Left-pointing block arrow. BlockArrowNode does the drawing; this class supplies only the
 * direction name, two quarter turns, a fresh instance for stamping and a lazily loaded shared
 * icon.
 */
package scanclient.gui.annotations;

import javax.swing.Icon;

/**
 * A block arrow pointing left.
 */
public class LeftBlockArrowNode extends BlockArrowNode {
    private static Icon icon;

    @Override
    protected String getDirectionName() {
        return LEFT_ARROW;
    }

    @Override
    protected int getQuarterTurns() {
        return 2;
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new LeftBlockArrowNode();
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = AnnotationIcons.load("leftBlockArrow");
        }
        return icon;
    }
}
