/*
 * JNA binding: each method maps to the native function of the same name once the interface is
 * loaded through Native. Pointer carries a native DIB handle and int carries a C int.
 */
package scanclient.util;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * The functions of the EZTwain library (Windows DLL) for device independent bitmaps (DIBs) the
 * scanner delivers.
 */
public interface EZTwainJNA extends Library {

	int DIB_Width(Pointer dib);

	int DIB_Height(Pointer dib);

	int DIB_BitsPerPixel(Pointer dib);

	int DIB_BitsPerSample(Pointer dib);

	int DIB_SamplesPerPixel(Pointer dib);

	int DIB_PixelType(Pointer dib);

	int DIB_RowBytes(Pointer dib);

	int DIB_Size(Pointer dib);

	int DIB_Compression(Pointer dib);

	int DIB_XResolutionInt(Pointer dib);

	int DIB_YResolutionInt(Pointer dib);

	/** Copies size bytes of the packed DIB (header, colors, pixels) to the buffer. */
	int DIB_ReadData(Pointer dib, Pointer buffer, int size);

	int DIB_WriteToFilename(Pointer dib, String fileName);

	void DIB_Free(Pointer dib);

	void DIB_FlipVertical(Pointer dib);

	void DIB_AutoContrast(Pointer dib);

	Pointer DIB_ScaleToGray(Pointer dib, int shrinkFactor);

	Pointer DIB_ScaledCopy(Pointer dib, int width, int height);

	Pointer DIB_ConvertToPixelType(Pointer dib, int pixelType);

	Pointer DIB_AutoCrop(Pointer dib, int options);

	Pointer DIB_AutoDeskew(Pointer dib, int options);

	Pointer DIB_SmartThreshold(Pointer dib);
}
