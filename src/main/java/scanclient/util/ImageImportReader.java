package scanclient.util;

import com.miriria.tc.model.object.ImageImportOptions;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * This class extends {@link GenericReader} is capable of changing DPI and colormode for an image before writing
 * to a new file
 */
public class ImageImportReader extends GenericReader {

    private static Logger logger = Logger.getLogger(GenericReader.class);
    protected ImageImportOptions iOpt = null;
    protected File saveFile = null;
    private float scale = 1f;

   
    /**
     *
     * @param path the file path
     * @param iOpt the options
     * @param tryLoad passed to the base class
     * @throws IOException
     */
    public ImageImportReader(String path, ImageImportOptions iOpt, boolean tryLoad) throws IOException {
        super(path, tryLoad);
        this.iOpt = iOpt;
    }

    /**
     * @return false to prevent applying default imageImportOptions in the base class
     * @see GenericReader.applyImageImportOptions
     */
    @Override
    public boolean applyImageImportOptions() {
        return false;
    }

    /**
     * will save the read image to file if requested
     * @param index the index of the page
     * @param saveFile the path to the save file (which should an image file), it can be null
     * @param applyImageImportOptions not used
     * @return the corresponding image
     * @throws IOException
     */
    @Override
    public BufferedImage getImage(int index, File saveFile, boolean applyImageImportOptions) throws IOException {
        // Cleared first so that getSaveFile returns null after a failed or null read instead of
        // the file from an earlier page.
        this.saveFile = null;
        // The base class reads without saving or converting, because the file has to be written
        // after this method has converted the image.
        BufferedImage bImg = super.getImage(index, null, false);

        if (bImg == null) {
            return null;
        }

        int w = bImg.getWidth();
        int h = bImg.getHeight();
        // These are read through super so that the scale left from the previous page is not
        // applied to them.
        double dpiW = super.getDpiX();
        double dpiH = super.getDpiY();

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Read image %d: W = %d, H = %d, DPIX = %f, DPIY = %f.", index, w, h, dpiW, dpiH));
        }

        boolean readDpi = true;

        // With no metadata, default TIFF metadata is created and the DPI is marked as not read, so
        // it gets written into that metadata further down.
        if (metadata == null) {
            logger.trace("Image has no metadata");
            readDpi = false;
            metadata = ImageUtils.createDefaultTifImageMetadata(bImg);
        }

        boolean convert = false;

        // Reset for each page, because getDpiX and getDpiY multiply by this value.
        scale = 1f;

        // This asks the base class, not the override above, which always returns false. DEFAULT is
        // compared by identity, so an equal copy of it still converts.
        if (super.applyImageImportOptions() && iOpt != null) {
            if (iOpt != ImageImportOptions.DEFAULT) {
                convert = true;
            }
        }

        if (convert) {
            BufferedImage bImg2 = ImageUtils.convertColorModeIfRequired(bImg, iOpt.getImagesMode(), iOpt.isBinaryDithering());

            if (bImg2 != bImg && logger.isDebugEnabled()) {
                logger.debug(String.format("Converted color mode from %s to %s",
                        ImageUtils.getImageColorMode(bImg), ImageUtils.getImageColorMode(bImg2)));
            }

            bImg = bImg2;

            scale = ImageUtils.getImageSizeConversionRatio(w, h, dpiW, dpiH, iOpt);

            // The image is only ever shrunk. For example, scale 0.5 on a 2000x3000 image passes
            // 1500 as the target size of the longest side.
            if (scale < 1f) {
                bImg2 = ImageUtils.scaleWithAffineTransform(bImg, (int) (scale * Math.max(h, w)), true, false);
                bImg = bImg2;

                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Scaled image to %fX", scale));
                }
            }
        }

        // convert bit-depth
        BufferedImage bImg2 = ImageUtils.convertTo24bppIfMore(bImg);

        if (bImg2 != bImg) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Converted BPP from %d to %d", bImg.getColorModel().getPixelSize(), bImg2.getColorModel().getPixelSize()));
            }

            bImg = bImg2;
        }

        this.bImg = bImg;

        // Now update metadata if necessary
        if (convert || !readDpi) {
            // The DPI is multiplied by the scale so the metadata matches the resized pixels, for
            // example 0.5 * 300 = 150.
            metadata = ImageUtils.setDpiToImageMetadata(bImg, metadata, scale * dpiW, scale * dpiH);
        }

        if (saveFile != null) {
            // for the time being, we only save TIFF files
            String ext = FileUtils.extractFileExtension(saveFile.getName());

            // Any other extension gets ".tiff" appended, so "page.png" is saved as
            // "page.png.tiff".
            if (!(ext.equals("tiff") || ext.equals("tif"))) {
                String name = saveFile.getAbsolutePath() + ".tiff";
                saveFile = new File(name);
            }

            if (logger.isTraceEnabled()) {
                logger.trace("Saving image as " + saveFile.getName());
            }

            ImageUtils.saveTiff(saveFile, bImg, null, 1f, metadata);
        }

        // Set only after the save has completed, so if saveTiff throws, getSaveFile stays null.
        this.saveFile = saveFile;
        
        return bImg;
    }

    /**
     *
     * @return the saved file
     */
    @Override
    public File getSaveFile() {
        return saveFile;
    }

    /**
     *
     * @return the image's vertical DPI
     */
    @Override
    public double getDpiY() {
        // This reflects the scale from the most recent getImage call.
        return scale * super.getDpiY();
    }

    /**
     * 
     * @return the image's horizontal  DPI
     */
    @Override
    public double getDpiX() {
        return scale * super.getDpiX();
    }
}
