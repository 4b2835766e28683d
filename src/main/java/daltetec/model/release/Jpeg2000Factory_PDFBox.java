package daltetec.model.release;

import com.sun.media.imageio.plugins.jpeg2000.J2KImageWriteParam;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import daltetec.pdf.pdfbox.PdfBoxUtils;

/**
 * JPEG2000 encoder
 */
public class Jpeg2000Factory_PDFBox
{

    /**
     * Static factory only; not instantiable.
     */
    private Jpeg2000Factory_PDFBox()
    {
    }

    /**
     * Creates a new JPEG2000-encoded image from a Java image.
     *
     * @param document the document where the image will be created
     * @param image the image to use
     * @param quality the desired quality, 1 means lossless
     * @return a new PDImageXObject instance
     * @throws IOException if something goes wrong while writing the data
     */
    public static PDImageXObject createFromImage(PDDocument document, BufferedImage image, float quality) throws IOException
    {
        return createJPEG(document, image, quality);
    }

    /**
     * Create a new Alpha raster image.
     *
     * @param image The image to create a new one from.
     *
     * @return A new image from the source image.
     *
     * @throws IOException If there is an error getting the alpha raster data.
     */
    private static BufferedImage getAlphaImage(BufferedImage image) throws IOException
    {
        // Null means no soft mask is attached in createJPEG.
        if (!image.getColorModel().hasAlpha())
        {
            return null;
        }
        // Rejected because a bitmask alpha would be stored with lossy JPEG in createJPEG, blurring
        // its hard edges.
        if (image.getTransparency() == Transparency.BITMASK)
        {
            throw new UnsupportedOperationException(
                    "BITMASK Transparency JPEG compression is not useful, use"
                    + " LosslessImageFactory instead");
        }

        WritableRaster alphaRaster = image.getAlphaRaster();
        if (alphaRaster == null)
        {
            // can happen despite the color model claiming to have alpha
            return null;
        }
        BufferedImage alphaImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        // The alpha raster becomes the single gray band. Its values are written directly with no
        // colour conversion.
        alphaImage.setData(alphaRaster);

        return alphaImage;
    }

    private static PDImageXObject createJPEG(PDDocument document, BufferedImage image, float quality) throws IOException
    {
        // extract alpha channel (if present)
        BufferedImage awtColorImage = getColorImage(image);
        BufferedImage awtAlphaImage = getAlphaImage(image);

        // create XObject (no color conversion)
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Closing a ByteArrayOutputStream has no effect, so baos can still be read after
        // encodeImageToJPEGStream closes it.
        encodeImageToJPEGStream(awtColorImage, quality, baos);
        ByteArrayInputStream encodedByteStream = new ByteArrayInputStream(baos.toByteArray());

        PDImageXObject image3 = new PDImageXObject(document, encodedByteStream,
                COSName.JPX_DECODE, awtColorImage.getWidth(), awtColorImage.getHeight(),
                awtColorImage.getColorModel().getComponentSize(0),
                PdfBoxUtils.getColorSpaceFromAWT(awtColorImage));

        if (awtAlphaImage != null)
        {
            // The alpha channel is DCT-JPEG encoded, not JPEG2000, and attached as the SMASK of
            // the colour image.
            PDImageXObject alphaXImage = JPEGFactory.createFromImage(document, awtAlphaImage, quality);
            image3.getCOSObject().setItem(COSName.SMASK, alphaXImage);
        }
        return image3;
    }

    /**
     * Create an in-memory JPEG2000 code stream of the buffered image.
     *
     * @param image the image to encode
     * @param quality the desired quality, 0..1
     * @param out the stream to write the JPEG2000 data to
     * @throws IOException
     */
    private static void encodeImageToJPEGStream(BufferedImage image, float quality, OutputStream out) throws IOException
    {
        ImageOutputStream ios = null;
        ImageWriter imageWriter = null;
        try {
            //get first JPeg2000 writer
            imageWriter = ImageIO.getImageWritersBySuffix("jp2").next();
            ios = ImageIO.createImageOutputStream(out);

            imageWriter.setOutput(ios);
            J2KImageWriteParam j2kImageWriteParam = (J2KImageWriteParam) imageWriter.getDefaultWriteParam();

            //options
            j2kImageWriteParam.setSOP(true);
            j2kImageWriteParam.setEPH(true);
            // Only the raw code stream is written, without the JP2 file wrapper, as the JPXDecode
            // stream data.
            j2kImageWriteParam.setWriteCodeStreamOnly(true);
            // An exact value of 1 selects lossless mode, and the lossy settings below are skipped.
            // Any other value goes to the lossy path.
            if (quality == 1)
            {
                j2kImageWriteParam.setLossless(true);
            } else {
                j2kImageWriteParam.setProgressionType("res");
                j2kImageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                j2kImageWriteParam.setCompressionType("JPEG2000");
                j2kImageWriteParam.setLossless(false);
                j2kImageWriteParam.setCompressionQuality(quality);
                j2kImageWriteParam.setEncodingRate(1.01);
                //filter is "w9x7" or "w5x3"
                j2kImageWriteParam.setFilter("w9x7");
            }

            imageWriter.write(imageWriter.getDefaultImageMetadata(new ImageTypeSpecifier(image), j2kImageWriteParam),
                             new IIOImage(image, null, null), j2kImageWriteParam);
        } finally {
            IOUtils.closeQuietly(out);
            if (ios != null) {
                ios.close();
            }
            if (imageWriter != null) {
                imageWriter.dispose();
            }
        }
    }

    /**
     * Creates a color image from a possibly transparent image. The new image
     * completely removes any transparent pixels.
     * @throws UnsupportedOperationException if a transparent image uses a
     * colorspace other than RGB.
     */
    private static BufferedImage getColorImage(BufferedImage image)
    {
        if (!image.getColorModel().hasAlpha())
        {
            // image has no transparency
            return image;
        }
        if (image.getColorModel().getColorSpace().getType() != ColorSpace.TYPE_RGB)
        {
            throw new UnsupportedOperationException("only RGB color spaces are implemented");
        }
        // create image without transparency
        BufferedImage rgbImage = new BufferedImage(image.getWidth(),
                image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);

        // Converts into a three-byte image with no alpha band, so transparency is removed rather
        // than kept.
        new ColorConvertOp(null).filter(image, rgbImage);

        return rgbImage;
    }

    public static void main(String[] args) {
        ImageWriter it = ImageIO.getImageWritersBySuffix("jp2").next();

        System.out.println(it);
    }
}
