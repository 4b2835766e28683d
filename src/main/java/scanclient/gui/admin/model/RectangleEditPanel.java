package scanclient.gui.admin.model;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import daltetec.gui.components.PanelEx;

public class RectangleEditPanel extends PanelEx {

    // Variables declaration - do not modify
    private Box.Filler filler;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel lblBottom;
    private JLabel lblLeft;
    private JLabel lblRight;
    private JLabel lblTop;
    private JPanel pnlBottom;
    private JPanel pnlLeft;
    private JPanel pnlRight;
    private JPanel pnlTop;
    private JSpinner spnBottom;
    private JSpinner spnLeft;
    private JSpinner spnRight;
    private JSpinner spnTop;
    // End of variables declaration

    public RectangleEditPanel() {
        initComponents();
    }

    public void setRectangle(Rectangle2D.Double rectangle) {
        spnTop.setValue(rectangle != null ? rectangle.y * 100.0 : 0.0);
        spnBottom.setValue(rectangle != null ? (rectangle.y + rectangle.height) * 100.0 : 100.0);
        spnLeft.setValue(rectangle != null ? rectangle.x * 100.0 : 0.0);
        spnRight.setValue(rectangle != null ? (rectangle.x + rectangle.width) * 100.0 : 100.0);
    }

    public Rectangle2D.Double getRectangle() {
        double minY = ((Number)spnTop.getValue()).doubleValue();
        double maxY = ((Number)spnBottom.getValue()).doubleValue();
        double minX = ((Number)spnLeft.getValue()).doubleValue();
        double maxX = ((Number)spnRight.getValue()).doubleValue();

        return (maxY > minY) && (maxX > minX)
                ? new Rectangle2D.Double(minX / 100.0, minY / 100.0, (maxX - minX) / 100.0, (maxY - minY) / 100.0)
                : null;
    }

    public boolean check() {
        double minY = ((Number)spnTop.getValue()).doubleValue();
        double maxY = ((Number)spnBottom.getValue()).doubleValue();
        double minX = ((Number)spnLeft.getValue()).doubleValue();
        double maxX = ((Number)spnRight.getValue()).doubleValue();

        if ((minX > 0.0) || (maxX > 0.0) || (minY > 0.0) || (maxY > 0.0)) {
            if (minX >= maxX) {
                JOptionPane.showMessageDialog(this,
                        getTransMsg(STRINGS[16], new Object[0])
                );

                return false;
            }

            if (minY >= maxY) {
                JOptionPane.showMessageDialog(this,
                        getTransMsg(STRINGS[4], new Object[0])
                );

                return false;
            }
        }

        return true;
    }

    @Override
    public void applyComponentOrientation(ComponentOrientation o) {
        pnlTop.applyComponentOrientation(o);
        pnlBottom.applyComponentOrientation(o);
        pnlLeft.applyComponentOrientation(o);
        pnlRight.applyComponentOrientation(o);
    }

    /**
     * Builds the form's components and layout; called from the constructor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        filler = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        pnlLeft = new JPanel();
        spnLeft = new JSpinner();
        lblLeft = new JLabel();
        jLabel1 = new JLabel();
        pnlTop = new JPanel();
        spnTop = new JSpinner();
        lblTop = new JLabel();
        jLabel2 = new JLabel();
        pnlRight = new JPanel();
        spnRight = new JSpinner();
        lblRight = new JLabel();
        jLabel3 = new JLabel();
        pnlBottom = new JPanel();
        spnBottom = new JSpinner();
        lblBottom = new JLabel();
        jLabel4 = new JLabel();

        filler.setName(STRINGS[12]); // NOI18N

        pnlLeft.setName(STRINGS[15]); // NOI18N

        spnLeft.setModel(new SpinnerNumberModel(0.0, 0.0, 100.0, 1.0));
        spnLeft.setName(STRINGS[14]); // NOI18N

        lblLeft.setText(STRINGS[2]);
        lblLeft.setName(STRINGS[9]); // NOI18N

        jLabel1.setText("");
        jLabel1.setName(STRINGS[7]); // NOI18N

        GroupLayout pnlLeftLayout = new GroupLayout(pnlLeft);
        pnlLeft.setLayout(pnlLeftLayout);
        pnlLeftLayout.setHorizontalGroup(
            pnlLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlLeftLayout.createSequentialGroup()
                .addComponent(lblLeft)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spnLeft, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1))
        );
        pnlLeftLayout.setVerticalGroup(
            pnlLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlLeftLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblLeft)
                .addComponent(spnLeft, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1))
        );

        pnlTop.setName(STRINGS[5]); // NOI18N

        spnTop.setModel(new SpinnerNumberModel(0.0, 0.0, 100.0, 1.0));
        spnTop.setName(STRINGS[6]); // NOI18N

        lblTop.setHorizontalAlignment(SwingConstants.TRAILING);
        lblTop.setText(STRINGS[17]);
        lblTop.setName(STRINGS[13]); // NOI18N

        jLabel2.setText("");
        jLabel2.setName(STRINGS[8]); // NOI18N

        GroupLayout pnlTopLayout = new GroupLayout(pnlTop);
        pnlTop.setLayout(pnlTopLayout);
        pnlTopLayout.setHorizontalGroup(
            pnlTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTopLayout.createSequentialGroup()
                .addGap(0, 2, Short.MAX_VALUE)
                .addComponent(lblTop, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spnTop, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2))
        );
        pnlTopLayout.setVerticalGroup(
            pnlTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTopLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblTop)
                .addComponent(spnTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2))
        );

        pnlRight.setName(STRINGS[1]); // NOI18N

        spnRight.setModel(new SpinnerNumberModel(0.0, 0.0, 100.0, 1.0));
        spnRight.setName(STRINGS[0]); // NOI18N

        lblRight.setText(STRINGS[10]);
        lblRight.setName(STRINGS[20]); // NOI18N

        jLabel3.setText("");
        jLabel3.setName(STRINGS[3]); // NOI18N

        GroupLayout pnlRightLayout = new GroupLayout(pnlRight);
        pnlRight.setLayout(pnlRightLayout);
        pnlRightLayout.setHorizontalGroup(
            pnlRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlRightLayout.createSequentialGroup()
                .addComponent(lblRight)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spnRight, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3))
        );
        pnlRightLayout.setVerticalGroup(
            pnlRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlRightLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblRight)
                .addComponent(spnRight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3))
        );

        pnlBottom.setName(STRINGS[19]); // NOI18N

        spnBottom.setModel(new SpinnerNumberModel(0.0, 0.0, 100.0, 1.0));
        spnBottom.setName(STRINGS[11]); // NOI18N

        lblBottom.setHorizontalAlignment(SwingConstants.TRAILING);
        lblBottom.setText(STRINGS[21]);
        lblBottom.setHorizontalTextPosition(SwingConstants.LEADING);
        lblBottom.setName(STRINGS[22]); // NOI18N

        jLabel4.setText("");
        jLabel4.setName(STRINGS[18]); // NOI18N

        GroupLayout pnlBottomLayout = new GroupLayout(pnlBottom);
        pnlBottom.setLayout(pnlBottomLayout);
        pnlBottomLayout.setHorizontalGroup(
            pnlBottomLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBottomLayout.createSequentialGroup()
                .addComponent(lblBottom)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spnBottom, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4))
        );
        pnlBottomLayout.setVerticalGroup(
            pnlBottomLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBottomLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblBottom)
                .addComponent(spnBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel4))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlLeft, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pnlBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(filler, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(pnlTop, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pnlRight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {pnlBottom, pnlTop});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(pnlLeft, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pnlTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(filler, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(pnlRight, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

	private static final String[] STRINGS;

	// Decodes two encoded segments, each a run of [length][chars] entries XORed per character.
	static {
		String[] table = new String[23];
		int count = 0;
		for (int segment = 0; segment < 2; segment++) {
			String data = "";
			int length = data.length();
			char entryLength = segment == 0 ? '\b' : '\u0007';
			int key = segment == 0 ? 92 : 87;
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = data.substring(pos, pos + entryLength).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int mask;
					switch (j % 7) {
						case 0:
							mask = 16;
							break;
						case 1:
							mask = 66;
							break;
						case 2:
							mask = 5;
							break;
						case 3:
							mask = 18;
							break;
						case 4:
							mask = 97;
							break;
						case 5:
							mask = 7;
							break;
						default:
							mask = 53;
							break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ mask));
				}
				table[count++] = new String(chars).intern();
				if ((pos += entryLength) >= length) {
					break;
				}
				entryLength = data.charAt(pos);
			}
		}
		STRINGS = table;
	}
}
