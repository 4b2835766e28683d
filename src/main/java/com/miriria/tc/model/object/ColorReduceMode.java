package com.miriria.tc.model.object;

/**
 * Requested colour reduction. NONE means no reduction, so it has no resulting colour mode and no
 * bit depth.
 */
public enum ColorReduceMode {
    NONE,
    COLOR,
    GRAY,
    BINARY_WITH_DITHERING,
    BINARY_WITHOUT_DITHERING;

    public boolean isBinary()
    {
        return (this == BINARY_WITHOUT_DITHERING) || (this == BINARY_WITH_DITHERING);
    }

    public boolean isBinaryDithering()
    {
        return (this == BINARY_WITH_DITHERING);
    }

    /**
     * True for GRAY and both binary modes.
     */
    public boolean maxGray()
    {
        return !((this == COLOR) || (this == NONE));
    }

    /**
     * True only for COLOR and GRAY.
     */
    public boolean convertBinaryToGray()
    {
        return !(this.isBinary() || (this == NONE));
    }

    /**
     * If we applies this ColorReduce to the given ImageColorMode, what image color mode will result from that.
     * For example, COLOR does not affect the image color mode, and binary-based reduce modes always result in BINARY.
     * GRAY will enforce color images back to gray, but has no impact on the binary image mode.
     * NONE does nothing.
     * @param icm the input image color mode
     * @return the expected image color mode after colreduce is applied
     */
    public ImageColorMode afterApplyingOn(ImageColorMode icm)
    {
        if (icm == null)
            return null;
        switch(this)
        {
        // default shares this branch, so NONE returns the input mode unchanged.
        default:
        case COLOR:
            return icm;
        case GRAY:
            if (icm == ImageColorMode.BINARY)
                return ImageColorMode.BINARY; // always binary regardless from gray reduction
            else
                return ImageColorMode.GRAY;
        case BINARY_WITHOUT_DITHERING:
        case BINARY_WITH_DITHERING:
            return ImageColorMode.BINARY;
        }
    }

    /**
     * Returns whether this ColorReduceMode will change an image color mode from the given base value
     * @param baseMode base color mode of the image
     * @return will the result value change after this colorreduce mode is applied, or stay as the base value
     */
    public boolean wouldChangeColorMode(ImageColorMode baseMode)
    {
        // Enum constants compare by identity. For a null base both sides are null, so this returns
        // false.
        return afterApplyingOn(baseMode) != baseMode;
    }

    public static ColorReduceMode fromImageColorMode(ImageColorMode icm, boolean rasterizeThresholdEnabled)
    {
        if (icm == null)
            return null;

        switch(icm)
        {
        case COLOR:
            return COLOR;
        case GRAY:
            return GRAY;
        case BINARY:
            // A true flag selects the dithering variant. fromRasterizationOptions passes
            // isBinaryDithering here.
            return rasterizeThresholdEnabled ? BINARY_WITH_DITHERING : BINARY_WITHOUT_DITHERING;
        default:
            // Any other ImageColorMode constant maps to NONE.
            return NONE;
        }
    }

    public static ColorReduceMode fromRasterizationOptions(RasterizationImportOptions opts)
    {
        return fromImageColorMode(opts.getImageColorMode(), opts.isBinaryDithering());
    }

    /**
     * Throws for NONE, so callers must exclude it first or use afterApplyingOn instead.
     */
    public ImageColorMode resultingImageColorMode()
    {
        switch(this)
        {
        case COLOR:
            return ImageColorMode.COLOR;
        case GRAY:
            return ImageColorMode.GRAY;
        case BINARY_WITHOUT_DITHERING:
        case BINARY_WITH_DITHERING:
            return ImageColorMode.BINARY;
        case NONE:
        default:
            throw new RuntimeException("unmappable ColorReduceMode.NONE");
        }
    }

    /**
     * Bits per pixel: 24 for COLOR, 8 for GRAY, 1 for either binary mode. NONE throws.
     */
    public int bpp()
    {
        switch(this)
        {
        case COLOR:
            return 3*8;
        case GRAY:
            return 8;
        case BINARY_WITHOUT_DITHERING:
        case BINARY_WITH_DITHERING:
            return 1;
        }
        // intentionally no default: NONE has no bit depth
        throw new RuntimeException("unknown mode "+name());
    }
}
