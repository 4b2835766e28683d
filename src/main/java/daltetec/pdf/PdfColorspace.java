/*
 * Maps pdfbox colour space classes to a flat enum by testing them in a fixed order with
 * isAssignableFrom. Because of that test, a subclass of a tested class maps the same way as that
 * class. A class matching none of the tests falls to Other.
 */
package daltetec.pdf;

import org.apache.pdfbox.pdmodel.graphics.color.PDCalGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDCalRGB;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceN;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.color.PDICCBased;
import org.apache.pdfbox.pdmodel.graphics.color.PDIndexed;
import org.apache.pdfbox.pdmodel.graphics.color.PDLab;
import org.apache.pdfbox.pdmodel.graphics.color.PDSeparation;

/**
 * Colour space of an image in a PDF.
 */
public enum PdfColorspace {
    Gray, sRGB, CMYK, CalGray, CalRGB, Lab, ICC, Indexed, Separation, DeviceN, JPX, Other;

    /** @return the colour space of the pdfbox colour space class */
    public static PdfColorspace fromPDColorSpace(Class<? extends PDColorSpace> c) {
        // c must not be null, since isAssignableFrom throws on null. The first matching test wins,
        // so the order decides the result when one tested class is a subclass of another.
        if (PDDeviceGray.class.isAssignableFrom(c)) return Gray;
        if (PDDeviceRGB.class.isAssignableFrom(c)) return sRGB;
        if (PDDeviceCMYK.class.isAssignableFrom(c)) return CMYK;
        if (PDCalGray.class.isAssignableFrom(c)) return CalGray;
        if (PDCalRGB.class.isAssignableFrom(c)) return CalRGB;
        if (PDLab.class.isAssignableFrom(c)) return Lab;
        if (PDICCBased.class.isAssignableFrom(c)) return ICC;
        if (PDIndexed.class.isAssignableFrom(c)) return Indexed;
        if (PDSeparation.class.isAssignableFrom(c)) return Separation;
        if (PDDeviceN.class.isAssignableFrom(c)) return DeviceN;
        return Other;
    }
}
