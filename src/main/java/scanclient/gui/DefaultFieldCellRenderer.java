/*
 * Paints each table cell from a TFECellInfo value using one shared opaque JLabel, showing the
 * info's text in black when valid and red otherwise, on a background that alternates by row. The
 * Field constructor only stores its argument in addition to building the label.
 */
package scanclient.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import scanclient.model.index.Field;
import scanclient.util.ColorUtils;

import daltetec.gui.GuiConfig;

public class DefaultFieldCellRenderer implements TableCellRenderer {

	private JLabel realRenderer;

	private Field field;

	public DefaultFieldCellRenderer() {
		createRenderer();
	}

	public DefaultFieldCellRenderer(final Field field) {
		this.field = field;
		createRenderer();
	}

	@Override public Component getTableCellRendererComponent(final JTable table, final Object value,
		final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		// The value must be a non-null TFECellInfo. Selection and focus do not change the look.
		final TFECellInfo inf = (TFECellInfo)value;
		final Color base = GuiConfig.getBaseColor();
		realRenderer.setText(inf.value);
		realRenderer.setForeground(inf.valid ? Color.BLACK : Color.RED);
		// Even rows such as 0 and 2 get the base GUI colour at luma 235, and odd rows are plain
		// white.
		realRenderer.setBackground(row % 2 == 0 ? ColorUtils.setLuma(base, 235) : Color.white);
		return realRenderer;
	}

	private void createRenderer() {
		realRenderer = new JLabel();
		realRenderer.setOpaque(true);
	}

}
