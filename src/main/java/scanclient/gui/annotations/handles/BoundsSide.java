/*
 * The four sides of an annotation's bounds; isHorizontal tells which axis a handle slides along.
 */
package scanclient.gui.annotations.handles;

/**
 * A side of the bounds of an annotation.
 */
public enum BoundsSide {
    TOP, LEFT, BOTTOM, RIGHT;

    /** True for the sides running along the x axis. */
    public boolean isHorizontal() {
        return this == TOP || this == BOTTOM;
    }
}
