/*
 * A double value with its lower and upper limits, read and set by a handle.
 */
package scanclient.gui.annotations.handles;

/**
 * A value between a minimum and a maximum that a handle edits.
 */
public interface IBoundedValueModel {
    void setValue(double value);

    double getValue();

    double getMin();

    double getMax();
}
