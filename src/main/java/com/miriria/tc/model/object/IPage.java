package com.miriria.tc.model.object;

import java.util.List;
import java.util.Set;

import scanclient.util.translate.Translator;

/**
 * Page object gives access to an images stored in a batch.
 */
public interface IPage extends INode
{
    /**
     * Enum modes to describe the front/back of an image.
     */
    public enum Side
    {
        FRONT, BACK;

        /**
         * One static field shared by FRONT and BACK. While it is null, toString yields the
         * constant name.
         */
        public static Translator translator = null;

        @Override
        public String toString()
        {
            if (translator == null)
                return super.toString();

            // Once a translator is set, toString returns display text, so use name() for anything
            // later parsed with valueOf.
            return translator.enumToString(this);
        }
    }

    public interface BarcodeData
    {
        BarcodeType getBarcodeType();

        String getValue();

        double getRectX();

        double getRectY();

        double getRectWidth();

        double getRectHeight();
    }

    List<BarcodeData> getBarcodeData();

    /**
     * Detect barcodes of the given types on this image
     * @param forms the barcode types to detect
     */
    void detectBarcodes(Set<BarcodeType> forms);

    void detectFormTypeBarcodes();

    /**
     * Boxed Boolean, so callers must handle null as well as true and false.
     */
    Boolean detectIsBlank(float probability);

    Boolean isBlank();

    int getImageWidth();

    /**
     * integer getter
     *
     * @return integer attribute
     */
    int getImageHeight();


    /**
     * double getter and setter
     *
     * @return double attribute
     */
    double getDpiX();

    /**
     * double getter and setter
     *
     * @return double attribute
     */
    double getDpiY();
    
    /**
     * double getter
     *
     * @return double attribute
     */
    double getPhysicalWidth();
    
    /**
     * double getter
     *
     * @return double attribute
     */
    double getPhysicalHeight();

    /**
     * double getter and setter
     *
     * @param dpix new double attribute
     */
    void setDpiX(double dpix);

    /**
     * double getter and setter
     *
     * @param dpiy new double attribute
     */
    void setDpiY(double dpiy);

    /**
     * image color mode getter
     *
     * @return image color mode attribute
     */
    ImageColorMode getImageColorMode();

    /**
     * side getter
     *
     * @return side attribute
     */
    Side getSide();

    /**
     * string getter
     *
     * @return string attribute
     */
    String getTitle();

    /**
     * getter
     *
     * @return string attribute
     */
    String getFileName();

    boolean isEDoc();

    /**
     * @return a handle to use to find the page
     */
    String getHandle();

    /**
     * returns the annotations of the page
     *
     * @return the annotations of the page
     */
    List<IPageAnnotation> getAnnotations();
    
    /**
     * returns if the page's full size image exists
     * @return if the page's full size image exists
     */
    boolean getFullImageExists();
    
    /**
     * returns the full path of the page's full size image
     * @return the full path of the page's full size image
     */
    String getFullImagePath();

    /**
     * returns if the page's thumbnail exists
     * @return if the page's thumbnail exists
     */
    boolean getThumbnailExists();

    /**
     * get the original file name used to import this image.
     */
    String getOriginalFileName();

    /**
     * split this document after the current page, and return the new document.
     */
    IDocument splitDocument();
    
    boolean isEncrypted();

    /**
     * get the full original file path.
     */
    String getOriginalFilePath();

    /**
     * Boxed Double: setRotation takes null and getRotation may return it.
     */
    Double getRotation();

    void setRotation(Double rotation);

}
