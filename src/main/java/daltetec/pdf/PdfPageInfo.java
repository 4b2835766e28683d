/*
 * Carries per-page facts about a PDF page on top of the rendition data inherited from
 * RenditionInfo: physical size, rotation, image, form, annotation, text, attachment and signature
 * flags. The constructors store the physical size with width and height swapped for quarter-turn
 * rotations, and calcWidth/calcHeight turn that size into pixel dimensions at a chosen resolution.
 * rotate keeps this object's own state in step with a turn of the page: the rotation is
 * renormalized, the no-render image flag survives only full turns, and signature info is dropped.
 */
package daltetec.pdf;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.RenditionInfo;

import daltetec.pdf.pdfbox.PdfSigInfo;

/**
 * Container class that holds useful information about a pdf page
 *
 */
public class PdfPageInfo extends RenditionInfo {

    private Boolean imageOnly;
    /**
     * Stays false unless set from within the daltetec.pdf package, since its setter is
     * package-private; rotate() clears it for any turn that is not a multiple of 360 degrees.
     */
    private boolean imageCanBeExtractedWithoutRendering = false;
    private Integer imageCount ;
    private PdfImageInfo firstImage;
    private boolean hasVisibleFormFields;
    private boolean hasAnnotations;
    private boolean hasVisibleText;
    private boolean searchablePdfPage;
    /**
     * While null, isIsSigned() reports the page as unsigned; rotate() resets it to null.
     */
    private PdfSigInfo _sigInfo = null;
    private boolean xfaForm;

    private int pageRotation = 0;
    private boolean hasFileAttachments = false;

    /**
     * Defaults are COLOR color mode, not image-only and zero images; the other fields keep Java's
     * false/null defaults.
     */
    public PdfPageInfo() {
        this.imageColorMode = ImageColorMode.COLOR;
        this.imageOnly = false;
        this.imageCount = 0;
    }

    public PdfPageInfo(double physicalWidth, double physicalHeight, int pageRotation) {
        this();
        this.pageRotation = pageRotation;
        // Any rotation that is not a multiple of 180 swaps the sides, e.g. 90, or -90 (since -90 %
        // 180 is -90), turns width 600 and height 800 into stored width 800 and height 600;
        // negative sizes are clamped to 0.
        switch (pageRotation % 180) {
            case 0 -> {
                //0 180 360 540
                this.physicalWidth = Math.max(0, physicalWidth);
                this.physicalHeight = Math.max(0, physicalHeight);
            }
            default -> {
                //90 270 450 630
                this.physicalWidth = Math.max(0, physicalHeight);
                this.physicalHeight = Math.max(0, physicalWidth);
            }
        }
    }

    public PdfPageInfo(RenditionInfo r) {
        // Rotation 0 keeps the source's physical width and height unswapped; the pixel and image
        // fields are then copied one by one, overriding the defaults set by this().
        this(r.getPhysicalWidth(), r.getPhysicalHeight(), 0);
        this.width = r.getWidth();
        this.height = r.getHeight();
        this.imageColorMode = r.getImageColorMode();
        this.bitsPerPixel = r.getBitsPerPixel();
        this.compression = r.getCompression();
        this.fileType = r.getFileType();
        this.processableImageType = r.isProcessableImageType();
        this.acceptedImageType = r.isAcceptedImageType();
        this.hasICCProfile = r.isHasICCProfile();
    }

    @Override
    public void rotate(int degrees) {
        super.rotate(degrees);
        // Adds to the current rotation and renormalizes, e.g. 270 rotated by 180 gives 450, stored
        // as 90.
        setPageRotation(pageRotation + degrees);
        // A full turn (0, 360, -720) leaves the flag as it was, any other turn clears it; the
        // signature info is dropped for every call, so isIsSigned() reports false even after
        // rotate(0).
        imageCanBeExtractedWithoutRendering = (imageCanBeExtractedWithoutRendering && (degrees % 360 == 0));
        _sigInfo = null;
    }

    /** @return the pixel width of the page rendered at the given (fractional) resolution */
    public double calcWidth(double dpi) {
        // The result is not rounded, e.g. a physical width of 8.5 at 150 dpi gives 1275.0;
        // setWidth(double) does the rounding.
        return physicalWidth * dpi;
    }

    /** @return the pixel height of the page rendered at the given (fractional) resolution */
    public double calcHeight(double dpi) {
        return physicalHeight * dpi;
    }

    /** Sets the pixel width, rounded to whole pixels. */
    public void setWidth(double width) {
        // Math.round rounds half up before delegating to the int overload, e.g. 1274.5 becomes
        // 1275.
        setWidth((int) Math.round(width));
    }

    /** Sets the pixel height, rounded to whole pixels. */
    public void setHeight(double height) {
        setHeight((int) Math.round(height));
    }

    public int getPageRotation() {
        return pageRotation;
    }

    public void setPageRotation(int pageRotation) {
        // Java's % keeps the sign of the left operand, so -90 stays -90 and is shifted to 270,
        // while 720 gives 0; stored values fall in 0..359.
        int rotation = pageRotation % 360;
        if (rotation < 0) {
            rotation += 360;
        }
        this.pageRotation = rotation;
    }

    public Boolean isImageOnly() {
        return imageOnly;
    }

    /**
     * Accepts null, which isImageOnly() then returns as is.
     */
    public void setImageOnly(Boolean imageOnly) {
        this.imageOnly = imageOnly;
    }

    public Integer getImageCount() {
        return imageCount;
    }

    public void setImageCount(Integer imageCount) {
        this.imageCount = imageCount;
    }

    public PdfImageInfo getFirstImage() {
        return firstImage;
    }

    public void setFirstImage(PdfImageInfo firstImage) {
        this.firstImage = firstImage;
    }

    public void setHasVisibleFormFields(boolean hasVisibleFormFields) {
        this.hasVisibleFormFields = hasVisibleFormFields;
    }

    public boolean isHasVisibleFormFields() {
        return hasVisibleFormFields;
    }

    public boolean isHasAnnotations() {
        return hasAnnotations;
    }

    public void setHasAnnotations(boolean hasAnnotations) {
        this.hasAnnotations = hasAnnotations;
    }

    public boolean isHasVisibleText() {
        return hasVisibleText;
    }

    public void setHasVisibleText(boolean hasVisibleText) {
        this.hasVisibleText = hasVisibleText;
    }

    public PdfSigInfo getSigInfo() {
        return _sigInfo;
    }

    public void setSigInfo(PdfSigInfo sigInfo) {
        this._sigInfo = sigInfo;
    }

    /**
     * True exactly when signature info has been set and not since cleared by rotate().
     */
    public boolean isIsSigned() {
        return getSigInfo() != null;
    }

  public boolean isImageCanBeExtractedWithoutRendering() {
    return imageCanBeExtractedWithoutRendering;
  }

  /**
   * Package-private, so only classes in daltetec.pdf can mark an image as extractable without
   * rendering.
   */
  void setImageCanBeExtractedWithoutRendering(boolean imageCanBeExtractedWithoutRendering) {
    this.imageCanBeExtractedWithoutRendering = imageCanBeExtractedWithoutRendering;
  }

  public boolean isXfaForm() {
    return xfaForm;
  }

  public void setXfaForm(boolean xfaForm) {
    this.xfaForm = xfaForm;
  }

  public boolean isSearchablePdfPage() {
    return searchablePdfPage;
  }

  public void setSearchablePdfPage(boolean searchablePdfPage) {
    this.searchablePdfPage = searchablePdfPage;
  }

  public boolean isHasFileAttachments() {
    return hasFileAttachments;
  }

  public void setHasFileAttachments(boolean hasFileAttachments) {
    this.hasFileAttachments = hasFileAttachments;
  }

  @Override
    public String toString() {
        return "PdfPageInfo{" +
                "imageOnly=" + imageOnly +
                ", imageCanBeExtractedWithoutRendering=" + imageCanBeExtractedWithoutRendering +
                ", searchablePdfPage=" + searchablePdfPage +
                ", imageCount=" + imageCount +
                ", firstImage=" + firstImage +
                ", pageRotation=" + pageRotation +
                ", hasVisibleFormFields=" + hasVisibleFormFields +
                ", hasAnnotations=" + hasAnnotations +
                ", sigInfo=" + _sigInfo +
                '}';
    }

    @Override
    public PdfPageInfo clone() {
        PdfPageInfo clone = (PdfPageInfo) super.clone();
        // firstImage gets its own clone so editing the copy's first image leaves this one
        // untouched; every other field is as super.clone() left it.
        if (firstImage != null) {
            clone.firstImage = firstImage.clone();
        }
        return clone;
    }
}
