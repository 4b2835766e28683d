/*
 * Implementations rotate a BufferedImage by an angle and can hand back an int array through the
 * holder.
 */
package scanclient.model;

import java.awt.image.BufferedImage;

import scanclient.util.Holder;

/**
 * Rotates an image in memory.
 */
public interface IImageRotationHandler {
	BufferedImage rotateImage(BufferedImage img, double rotationAngle, Holder<int[]> res);
}
