// Stand-in for the commercial JIDE Components class com.jidesoft.tooltip.BalloonTip (no registry serves it).
package com.jidesoft.tooltip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.tooltip.shapes.RectangularShape;

/** A balloon-shaped tip showing a component in a popup next to an owner component. */
public class BalloonTip extends JComponent {
	private BalloonShape balloonShape = new RectangularShape();
	private ShadowStyle shadowStyle = new ShadowStyle();
	private JidePopup popup;

	public BalloonTip(JComponent content) {
		setLayout(new BorderLayout());
		setOpaque(false);
		add(content, BorderLayout.CENTER);
		updateBorder();
	}

	/** Lets a subclass set up the popup before it shows. */
	protected void customizePopup(JidePopup popup) {
	}

	/** Paints over the balloon; by default its outline. */
	public void paintBalloonForeground(Graphics2D g2d, Shape balloonShape) {
		g2d.setColor(Color.GRAY);
		g2d.draw(balloonShape);
	}

	public void setBalloonShape(BalloonShape shape) {
		this.balloonShape = shape != null ? shape : new RectangularShape();
		updateBorder();
		repaint();
	}

	public BalloonShape getBalloonShape() {
		return balloonShape;
	}

	/** @param style the shadow, or null for none */
	public void setShadowStyle(ShadowStyle style) {
		this.shadowStyle = style;
		updateBorder();
		repaint();
	}

	public ShadowStyle getShadowStyle() {
		return shadowStyle;
	}

	private void updateBorder() {
		Insets in = balloonShape.getInsets();
		int s = shadowStyle != null ? shadowStyle.getOffset() : 0;
		setBorder(BorderFactory.createEmptyBorder(in.top, in.left, in.bottom + s, in.right + s));
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int s = shadowStyle != null ? shadowStyle.getOffset() : 0;
		Shape outline = balloonShape.createOutline(getWidth() - 1 - s, getHeight() - 1 - s);
		if (shadowStyle != null) {
			g2.translate(s, s);
			g2.setColor(shadowStyle.getColor());
			g2.fill(outline);
			g2.translate(-s, -s);
		}
		Color bg = UIManager.getColor("ToolTip.background");
		g2.setColor(bg != null ? bg : new Color(255, 255, 225));
		g2.fill(outline);
		paintBalloonForeground(g2, outline);
		g2.dispose();
	}

	/** Shows the tip at the given place relative to the owner. */
	public void show(Component owner, int x, int y) {
		hide();
		setVisible(true);
		JidePopup p = new JidePopup();
		p.getContentPane().setLayout(new BorderLayout());
		p.getContentPane().add(this, BorderLayout.CENTER);
		p.setOwner(owner);
		p.setTransient(true);
		customizePopup(p);
		popup = p;
		Point at = new Point(x, y);
		SwingUtilities.convertPointToScreen(at, owner);
		p.showPopup(at.x, at.y);
	}

	/** Hides the tip. */
	@Override
	@SuppressWarnings("deprecation")
	public void hide() {
		JidePopup p = popup;
		popup = null;
		if (p != null) {
			p.hidePopupImmediately();
		}
		super.hide();
	}
}
