package scanclient.util;

public class ImageUtils {
}
