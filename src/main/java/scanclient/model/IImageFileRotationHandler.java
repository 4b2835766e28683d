package scanclient.model;

/**
 * Rotates an image file in place.
 */
public interface IImageFileRotationHandler {
	/**
	 * @return the new width and height of the image
	 */
	int[] rotateImage(String imageFile, int rotationAngle);
}
