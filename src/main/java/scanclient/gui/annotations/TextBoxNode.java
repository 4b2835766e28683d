/*
 * Frameless text node built on RectangleNode. Its constructor makes the fill and outline
 * invisible. When saved, it writes the model as a RectangleAnnotation whose name is set to
 * TEXT_BOX.
 */
package scanclient.gui.annotations;

import java.awt.Color;

import javax.swing.Icon;

import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.RectangleAnnotation;

/**
 * A text without a frame: stored as a rectangle named {@value #TEXT_BOX}, transparent and
 * without outline when created.
 */
public class TextBoxNode extends RectangleNode {
    public static final String TEXT_BOX = "TextBox";
    private static Icon icon;

    public TextBoxNode() {
        // A white fill at zero opacity and an invisible outline: only the text shows.
        setFillColor(Color.WHITE);
        setFillOpacity(0f);
        setStrokeOpacity(0f);
    }

    @Override
    public void toModel(Annotation annotation, AnnotationRenderingContext arc) {
        // The cast below holds because RectangleNode.toModel has already rejected other model
        // types.
        super.toModel(annotation, arc);
        ((RectangleAnnotation) annotation).setName(TEXT_BOX);
    }

    @Override
    public AnnotationNode getNewNodeOFsameType() {
        return new TextBoxNode();
    }

    @Override
    public Icon getIcon() {
        if (icon == null) {
            icon = AnnotationIcons.load("textBox");
        }
        return icon;
    }
}
