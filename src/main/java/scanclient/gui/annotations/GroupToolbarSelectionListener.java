/*
 * Callbacks that pass the GroupToolbar itself, so one listener can tell several toolbars of one
 * value type apart.
 */
package scanclient.gui.annotations;

/**
 * Told about the item of a {@link GroupToolbar} hovered and selected.
 */
public interface GroupToolbarSelectionListener<V> {
    void hoverChanged(GroupToolbar<V> toolbar);

    void selectionChanged(GroupToolbar<V> toolbar);

    void selectionCancelled(GroupToolbar<V> toolbar);
}
