/*
 * Writes PDFs with PDFBox and reads them back through the PDF helpers. It checks opening with a
 * user password, and image resolution and page cover worked out from the placement matrix. It also
 * checks how stream filters and colour spaces map to an image encoding and a colour mode.
 */
package daltetec.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miriria.tc.model.object.ImageColorMode;

import java.awt.geom.AffineTransform;
import java.io.File;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import daltetec.pdf.pdfbox.PDFParserForEncryption;
import daltetec.pdf.pdfbox.PdfBoxUtils;

public class PdfBoxDocumentsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encryptedPdfOpensWithItsPassword() throws Exception {
        File f = tmp.newFile("enc.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage first = new PDPage(PDRectangle.A4);
            doc.addPage(first);
            doc.addPage(new PDPage(PDRectangle.A4));
            try (PDPageContentStream cs = new PDPageContentStream(doc, first)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 12);
                cs.newLineAtOffset(72, 700);
                cs.showText("Confidential 4711");
                cs.endText();
            }
            // The owner and user passwords differ, so opening below with "user" uses the user
            // password.
            StandardProtectionPolicy p = new StandardProtectionPolicy("owner", "user", new AccessPermission());
            // The key length set here is what getEncryption().getLength() must report after
            // loading.
            p.setEncryptionKeyLength(128);
            doc.protect(p);
            doc.save(f);
        }
        try (PDDocument doc = PDFParserForEncryption.load(f, "user")) {
            assertTrue(doc.isEncrypted());
            assertEquals(128, doc.getEncryption().getLength());
            assertEquals(2, doc.getNumberOfPages());
            String text = new PDFTextStripper().getText(doc);
            // Text can be extracted only if the streams were decrypted with the right key.
            assertTrue(text, text.contains("Confidential 4711"));
        }
        try {
            PDFParserForEncryption.load(f, "wrong").close();
            // Reaching this line means a wrong password was accepted. An InvalidPasswordException
            // skips it and passes the test.
            org.junit.Assert.fail("opened with a wrong password");
        } catch (org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException expected) {
        }
    }

    @Test
    public void imagePlacementGivesResolutionAndPageCover() {
        PDRectangle a4 = PDRectangle.A4;
        // a 1654 x 2339 px image drawn over the whole A4 page: 200 dpi
        AffineTransform ctm = new AffineTransform(a4.getWidth(), 0, 0, a4.getHeight(), 0, 0);
        PdfBoxUtils.PdfImageInfo pii = PdfBoxUtils.getPdfImageInfo(a4, ctm, 1654, 2339);
        assertTrue(pii.haveDetails && pii.coversPage);
        assertEquals(200, pii.dpiX, 0.5);
        // Scaling by 72 draws the image over a 1 x 1 in square, so 100 px gives 100 dpi, and the
        // image does not cover the page.
        PdfBoxUtils.PdfImageInfo small = PdfBoxUtils.getPdfImageInfo(a4, AffineTransform.getScaleInstance(72, 72), 100, 100);
        assertFalse(small.coversPage);
        assertEquals(100, small.dpiX, 0.01);
    }

    @Test
    public void imageEncodingAndColourModeFromFilters() {
        COSArray jpeg = new COSArray();
        jpeg.add(COSName.DCT_DECODE);
        // DCTDecode maps to JPEG, and a null filter list maps to RAW.
        assertEquals(PdfImageInfo.ImageType.JPEG, PdfImageInfo.ImageType.fromFilters(jpeg));
        assertEquals(PdfImageInfo.ImageType.RAW, PdfImageInfo.ImageType.fromFilters(null));
        // With a grey colour space, a CCITT filter means bilevel data. Without filters the image
        // counts as greyscale, and an RGB colour space gives colour.
        assertEquals(ImageColorMode.BINARY, PdfBoxUtils.getColorMode(PDDeviceGray.INSTANCE, java.util.List.of(COSName.CCITTFAX_DECODE)));
        assertEquals(ImageColorMode.GRAY, PdfBoxUtils.getColorMode(PDDeviceGray.INSTANCE, java.util.List.of()));
        assertEquals(ImageColorMode.COLOR, PdfBoxUtils.getColorMode(PDDeviceRGB.INSTANCE, java.util.List.of(COSName.DCT_DECODE)));
    }
}
