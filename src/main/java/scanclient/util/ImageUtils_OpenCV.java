package scanclient.util;

public class ImageUtils_OpenCV {
}
