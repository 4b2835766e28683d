package scanclient.model;

import java.awt.Color;
import java.awt.image.BufferedImage;

import scanclient.util.Holder;

/**
 * Handles rotation and black border removal of images.
 * This class forwards the request to the implemented instances of {@link IImageFileRotationHandler},
 * {@link IImageRotationHandler} and {@link IBlackBorderRemovalHandler}. Dependencies to the used product are
 * handled in the handler implementations only to keep this class independent.
 *
 */
public class ImageManipulation {

	/**
	 * A null handler means the feature is unavailable, and passing null to an init method turns it
	 * off again. These are plain static fields shared by all callers, so set them during start-up,
	 * before any rotation or removal request.
	 */
	private static IImageFileRotationHandler fileRotationHandler = null;
	private static IImageRotationHandler imageRotationHandler = null;
	private static IBlackBorderRemovalHandler blackBorderRemovalHandler = null;

	/**
	 * Check if {@link IImageFileRotationHandler} is available.
	 *
	 * @return	<code>true</code> if the handler is available.
	 */
	public static boolean isFileRotationAvailable() {
		return fileRotationHandler != null;
	}

	/**
	 * Check if {@link IImageRotationHandler} is available.
	 *
	 * @return	<code>true</code> if the handler is available.
	 */
	public static boolean isImageRotationAvailable() {
		return imageRotationHandler != null;
	}

	/**
	 * Check if {@link IBlackBorderRemovalHandler} is available.
	 *
	 * @return	<code>true</code> if the handler is available.
	 */
	public static boolean isBlackBorderRemovalAvailable() {
		return blackBorderRemovalHandler != null;
	}

	/**
	 * Set the handler for rotation image files.
	 *
	 * @param fileRotationHandler	The handler class
	 */
	public static void initImageFileRotation(IImageFileRotationHandler fileRotationHandler) {
		ImageManipulation.fileRotationHandler = fileRotationHandler;
	}

	/**
	 * Set the handler for rotating {@link BufferedImage}s.
	 *
	 * @param imageRotationHandler	The handler class
	 */
	public static void initImageRotation(IImageRotationHandler imageRotationHandler) {
		ImageManipulation.imageRotationHandler = imageRotationHandler;
	}

	/**
	 * Set the handler for removing black border from {@link BufferedImage}s.
	 *
	 * @param blackBorderRemovalHandler	The handler class
	 */
	public static void initBlackBorderRemoval(IBlackBorderRemovalHandler blackBorderRemovalHandler) {
		ImageManipulation.blackBorderRemovalHandler = blackBorderRemovalHandler;
	}

	/**
	 * Forward a image rotation request to the previously set {@link IImageFileRotationHandler}.
	 *
	 * @param imageFile		The image file to be rotated
	 * @param rotationAngle	The rotation angle
	 * @return				The result of the rotation handler.
	 * @throws UnsupportedOperationException if the handler has not been initialized properly.
	 */
	public static int[] rotateImage(String imageFile, int rotationAngle) {
		// Fails fast with UnsupportedOperationException instead of a NullPointerException when no
		// handler has been set. Callers can check isFileRotationAvailable first.
		if (fileRotationHandler == null) {
			throw new UnsupportedOperationException("Image Manipulation must be initialized with an appropriate rotation " +
					"engine");
		}
		// The angle and the returned array are passed through unchanged; their meaning depends on
		// the handler implementation.
		return fileRotationHandler.rotateImage(imageFile, rotationAngle);
	}

	/**
	 * Forward a image rotation request to the previously set {@link IImageRotationHandler}.
	 *
	 * @param img			The image to rotate
	 * @param rotationAngle	The rotation angle
	 * @param res			A result holder passed to the handler
	 * @return				The rotated image.
	 * @throws UnsupportedOperationException if the handler has not been initialized properly.
	 */
	public static BufferedImage rotateImage(BufferedImage img, double rotationAngle, Holder<int[]> res) {
		// Separate handler from the file-based overload, so one kind of rotation can be available
		// without the other.
		if (imageRotationHandler == null) {
			throw new UnsupportedOperationException("Image Manipulation must be initialized with an appropriate rotation " +
					"engine");
		}
		return imageRotationHandler.rotateImage(img, rotationAngle, res);
	}

	/**
	 * Forward the remove black border request to the previously set {@link IBlackBorderRemovalHandler}.
	 *
	 * @param img				The image to remove the black border
	 * @param placementCriteria	The colour criteria passed to the handler
	 * @param blackLinesRequired	Whether or not black lines are required, passed to the handler
	 * @param res				A result holder passed to the handler
	 * @return					The image with the black border removed.
	 * @throws UnsupportedOperationException if the handler has not been initialized properly.
	 */
	public static BufferedImage removeBlackBorder(BufferedImage img, Color placementCriteria, boolean blackLinesRequired, Holder<int[]> res) {
		if (blackBorderRemovalHandler == null) {
			throw new UnsupportedOperationException("Image Manipulation must be initialized with an appropriate black border " +
					"removal engine");
		}
		// All arguments, including the result holder, go to the handler unchanged.
		return blackBorderRemovalHandler.removeBlackBorder(img, placementCriteria, blackLinesRequired, res);
	}
}
