/*
 * Round-trips the OCR and auto-annotation settings through their encoded parameter text, and
 * checks the defaults of the images release destination. Decoding must give back equal values,
 * must map an encoded null back to null, and must throw on an OCR engine it does not know.
 */
package daltetec.model.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class ImagesReleaseCommonTest {

    @Test
    public void ocrAndAutoAnnotationSettingsSurviveTheirParameterText() {
        TesseractOcrConfig c = new TesseractOcrConfig();
        c.setLanguages(Arrays.asList("eng", "deu"));
        Properties p = new Properties();
        p.setProperty("tessedit_char_whitelist", "0123456789");
        c.setTesseractProperties(p);
        // The config is encoded to text and decoded again, and the decoded object is cast back to
        // the Tesseract type.
        TesseractOcrConfig read = (TesseractOcrConfig) ImagesReleaseCommon.decodeOcrConfig(ImagesReleaseCommon.encodeOcrConfig(c));
        assertEquals(Arrays.asList("eng", "deu"), read.getLanguages());
        assertEquals("0123456789", read.getTesseractProperties().getProperty("tessedit_char_whitelist"));
        // Encoding null must decode back to null rather than to an empty config.
        assertNull(ImagesReleaseCommon.decodeOcrConfig(ImagesReleaseCommon.encodeOcrConfig(null)));

        ImagesReleaseCommon.AutoAnnotateConfig a = new ImagesReleaseCommon.AutoAnnotateConfig(
                ImagesReleaseCommon.AutoAnnotateAnchor.BottomRight, ImagesReleaseCommon.AutoAnnotateUnits.Centimetres,
                1.5f, 2f, "Serif", 1, 12, 0xff0000, "${ID}<<delim>>x");
        ImagesReleaseCommon.AutoAnnotateConfig b = ImagesReleaseCommon.decodeAutoAnnotateConfig(
                ImagesReleaseCommon.encodeAutoAnnotateConfig(a));
        assertEquals("${ID}<<delim>>x", b.expression);
        assertEquals(0xff0000, b.fontColor);
        assertEquals(ImagesReleaseCommon.AutoAnnotateAnchor.BottomRight, b.anchor);
    }

    @Test
    public void imagesDestinationOffersFormatAndCompressionParameters() {
        ReleaseDestination d = ImagesReleaseCommon.createImagesReleaseDestination(false);
        assertEquals(ImageOutputUtils.ImageFormat.TIFF.name(), d.getParameter(ImagesReleaseCommon.PARAM_FORMAT).getValue());
        assertEquals(ImageOutputUtils.TifCompression.CCITT_T_6.name(), d.getParameter(ImagesReleaseCommon.PARAM_BW_COMPR).getValue());
        // With true, the destination has no annotations parameter at all, so getParameter returns
        // null.
        assertNull(ImagesReleaseCommon.createImagesReleaseDestination(true).getParameter(ImagesReleaseCommon.PARAM_ANNOTATIONS));
    }

    @Test(expected = RuntimeException.class)
    public void unknownOcrConfigIsRejected() {
        // The first field names an engine that the decoder does not support, so decoding throws
        // instead of falling back to a default.
        ImagesReleaseCommon.decodeOcrConfig("ABBYY<<delim>>eng");
    }
}
