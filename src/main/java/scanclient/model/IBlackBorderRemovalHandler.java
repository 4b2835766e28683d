/*
 * Implementations take a scanned image and return it with the black border removed, and can hand
 * back an int array through the holder.
 */
package scanclient.model;

import java.awt.Color;
import java.awt.image.BufferedImage;

import scanclient.util.Holder;

/**
 * Removes the black border around a scanned image.
 */
public interface IBlackBorderRemovalHandler {
	BufferedImage removeBlackBorder(BufferedImage img, Color placementCriteria, boolean blackLinesRequired, Holder<int[]> res);
}
