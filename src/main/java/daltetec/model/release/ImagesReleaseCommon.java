/*
 * Defines the configuration vocabulary for exporting scanned images to disk files, and builds the
 * release destination that offers it. It holds parameter keys, defaults, output variable names,
 * and the options used for image conversion, export level and auto-annotation. OCR and
 * auto-annotation settings are stored as single strings whose fields are joined with CONFIG_DELIM.
 * Each encode method has a matching decode method that splits on the same delimiter and rebuilds
 * the object. createImagesReleaseDestination puts the parameter keys and defaults together into a
 * ReleaseDestination, using the small createParam factories for some entries.
 */
package daltetec.model.release;

import com.miriria.tc.model.object.NuanceOcrConfig;
import com.miriria.tc.model.object.OcrConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ImagesReleaseCommon
{
    /**
     * Passed as the handler class of the destination built in createImagesReleaseDestination.
     */
    public static final String HANDLER_CLASS_NAME = "scanserver.released.dests.ImagesRelease";

    //param names
    public static final String PARAM_FORMAT = "ImageFormat";
    public static final String PARAM_IMAGE_CONVERSION = "ImageConversion";
    public static final String PARAM_BW_COMPR = "BinaryCompression";
    public static final String PARAM_CLR_COMPR = "ColorCompression";
    public static final String PARAM_JPEG_QUALITY = "JPegQuality";
    public static final String PARAM_OUTPUT_DIR = "OutputDirectory";
    public static final String PARAM_SKIPFIRSTPAGE = "SkipFirstPage";
    public static final String PARAM_OUTPUT_FILENAME = "OutputFilename";
    public static final String PARAM_ANNOTATIONS = "AnnotationsOutput"; //ImageOutputUtils.AnnotationsOutput
    public static final String PARAM_ANNOTATIONS_FILES = "AnnotationsFiles"; //"true"/"false" - write xml file with annotations for each output image
    public static final String PARAM_MERGEPDFS = "MergePdfs";
    public static final String PARAM_OCR_SETTINGS = "OcrSettings"; //encoded OcrConfig
    public static final String PARAM_AUTO_ANNOT_SETTINGS = "AutoAnnotateSettings"; //autoannot - anchor, units (inch or cm), horizontal distance, vertical distance, font (string encoding), expression
    public static final String PARAM_OCR_MAX_ERROR_PERCENTAGE = "OcrMaxErrorPercentage";
    public static final String PARAM_OCR_PROFILE_NAME = "OcrProfileName";
    public static final String PARAM_LEVEL = "Level"; // Level enum name
    public static final String PARAM_PDF_PROPERTIES = "PdfProperties";
    public static final String PARAM_PDF_BOOKMARK = "PdfBookmark";

    //defaults
    public static final boolean DEF_DIRS_FOR_FOLDERS = true;
    public static final boolean DEF_DIRS_FOR_DOCUMENTS = false;
    public static final boolean DEF_MULTIPAGE = true;
    public static final boolean DEF_SKIPFIRSTPAGE = false;
    public static final ImageOutputUtils.AnnotationsOutput DEF_ANNOTATIONS = ImageOutputUtils.AnnotationsOutput.BURN;
    public static final boolean DEF_ANNOTATIONS_FILES = false;
    /**
     * A pattern with ID and PageAbsoluteIndex placeholders. The destination builder below gives
     * the output filename parameter an empty default instead.
     */
    public static final String DEF_OUTPUT_FILENAME = "${ID}-${PageAbsoluteIndex}";
    public static final boolean DEF_MERGEPDFS = false;
    public static final int DEF_OCR_MAX_ERROR_PERCENTAGE = 0; //no errors allowed
    public static final Level DEF_LEVEL = Level.DOCUMENT;

    //conversions
    public static final String IMAGE_CONVERSION_NONE = "NO_CONVERSION";
    public static final String IMAGE_CONVERSION_BINARY = "BINARY_NO_DITHERING";
    public static final String IMAGE_CONVERSION_BINARY_DITHERING = "BINARY_WITH_DITHERING";

    //out params
    public static final String OUTPARAM_PATH = "ImageOutputPath";
    public static final String OUTPARAM_FILES = "GeneratedFiles";
    public static final String OUTPARAM_LEVEL = "RunLevel";

    /**
     * Separates fields in both encoded formats. String.split reads it as a regex, and since it
     * contains no metacharacters it is matched literally. Field values must not contain it, except
     * the last auto-annotation field, which the limited split keeps whole.
     */
    private static final String CONFIG_DELIM = "<<delim>>";
    /**
     * The first field of an encoded OCR string, which selects how decodeOcrConfig reads the
     * remaining fields.
     */
    private static final String OCR_CONFIG_ID_TESSERACT = "TESSERACT";
    private static final String OCR_CONFIG_ID_NUANCE = "NUANCE";

    /**
     * Each anchor sets at most one of left/right and at most one of top/bottom. Center sets none
     * of them, and TopMiddle sets only top.
     */
    public enum AutoAnnotateAnchor {
        TopLeft(true, false, true, false),
        TopMiddle(false, false, true, false),
        TopRight(false, true, true, false),
        MiddleLeft(true, false, false, false),
        Center(false, false, false, false),
        MiddleRight(false, true, false, false),
        BottomLeft(true, false, false, true),
        BottomMiddle(false, false, false, true),
        BottomRight(false, true, false, true)
        ;

        private final boolean left;
        private final boolean right;
        private final boolean top;
        private final boolean bottom;
        AutoAnnotateAnchor(boolean left, boolean right, boolean top, boolean bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        public boolean isLeft() { return left; }
        public boolean isRight() { return right; }
        public boolean isTop() { return top; }
        public boolean isBottom() { return bottom; }
    }
    
    public enum AutoAnnotateUnits {
        Inches, 
        Centimetres
    }
    
    /**
     * An immutable holder whose fields map one-to-one onto the six fields of
     * encodeAutoAnnotateConfig. The four font values are packed into one colon-joined field.
     */
    public static class AutoAnnotateConfig {
        public final AutoAnnotateAnchor anchor;
        public final AutoAnnotateUnits units;
        public final float distX;
        public final float distY;
        public final String fontName;
        public final String expression;
        public final int fontStyle;
        public final int fontSize;
        public final int fontColor;

        public AutoAnnotateConfig(AutoAnnotateAnchor anchor, AutoAnnotateUnits units, float distX, float distY, String fontName, int fontStyle, int fontSize, int fontColor, String expression) {
            this.anchor = anchor;
            this.units = units;
            this.distX = distX;
            this.distY = distY;
            this.fontName = fontName;
            this.fontStyle = fontStyle;
            this.fontSize = fontSize;
            this.fontColor = fontColor;
            this.expression = expression;
        }
    }

    /**
     * Export level.
     */
    public enum Level {
        /**
         * Its name() is the default of the export level parameter, through DEF_LEVEL.
         */
        DOCUMENT,
        PAGE,
        WORKNODE
    }

    /**
     * Produces "TESSERACT<<delim>>langs[<<delim>>key=value...]" or
     * "NUANCE<<delim>>MODE<<delim>>langsOrExpr<<delim>>ENGINE". A null config gives "", which
     * decodeOcrConfig turns back into null. An OcrConfig of any other subclass also yields "".
     */
    public static String encodeOcrConfig(OcrConfig conf)
    {
        if (conf == null)
            return "";

        StringBuilder sb = new StringBuilder();

        if (conf instanceof TesseractOcrConfig) {
            TesseractOcrConfig c = (TesseractOcrConfig)conf;
            sb.append(OCR_CONFIG_ID_TESSERACT).append(CONFIG_DELIM).append(TesseractOcrConfig.languagesAsString(c.getLanguages()));

            //tesseract properties
            Properties props = c.getTesseractProperties();
            if (props != null && !props.isEmpty()) {
                for (Map.Entry<Object, Object> pair : props.entrySet()) {
                    sb.append(CONFIG_DELIM).append((String)pair.getKey()).append("=").append((String)pair.getValue());
                }
            }
        } else if (conf instanceof NuanceOcrConfig) {
            NuanceOcrConfig c = (NuanceOcrConfig)conf;
            // The mode name is written before the mode-dependent field, so the decoder can read
            // the mode first and then know how to interpret the field after it.
            sb.append(OCR_CONFIG_ID_NUANCE).append(CONFIG_DELIM).append(c.getMode().name()).append(CONFIG_DELIM);
            switch (c.getMode()) {
                case SINGLE_LANG_EXPR:
                    sb.append(c.getSingleLangExpression());
                    break;
                case SINGLE_LANG_AUTO:
                case SINGLE_LANG:
                case MULTI_LANG:
                    sb.append(c.getLanguagesAsString());
                    break;
                default:
                    throw new RuntimeException("Unknown NuanceOcrMode: " + c.getMode());
            }
            // The engine is always the fourth field for Nuance. The decoder treats it as optional.
            sb.append(CONFIG_DELIM).append(c.getEngine().name());
        }

        return sb.toString();
    }

    public static OcrConfig decodeOcrConfig(String s)
    {
        if (s == null || s.isEmpty())
            return null;

        // Without a limit, split drops trailing empty strings, so an empty final field does not
        // count toward vals.length.
        String[] vals = s.split(CONFIG_DELIM);
        if (vals == null || vals.length == 0)
            throw new RuntimeException("Unparsable OcrConfig: " + s);

        if (vals[0].equals(OCR_CONFIG_ID_TESSERACT)) {
            TesseractOcrConfig c = new TesseractOcrConfig();
            // A Tesseract string needs at least the ID and the languages field. Any further fields
            // are properties.
            if (vals.length < 2)
                throw new RuntimeException("Incomplete OcrConfig for Tesseract: " + s);
            c.setLanguages(TesseractOcrConfig.languagesFromString(vals[1]));

            //extract all props into a properties object
            Properties props = new Properties();
            for (int i=2;i<vals.length;i++) {

                String name;
                String value;
                String prop = vals[i];
                // A property needs exactly one "=". For example, "a=b" gives name a and value b.
                // "a=b=c" splits into three parts and "a=" into one part, and both throw.
                String[] nameVal = prop.split("=");
                if (nameVal.length == 2) {
                    name = nameVal[0];
                    value = nameVal[1];

                    props.setProperty(name, value);
                }
                else {
                    throw new RuntimeException("Failed to extract name-value for Tesseract property " + prop);
                }
            }

            // The Tesseract properties are only set when at least one was decoded, so a string
            // with just the languages leaves them at the TesseractOcrConfig default.
            if (!props.isEmpty()) {
                c.setTesseractProperties(props);
            }

            return c;
        } else if (vals[0].equals(OCR_CONFIG_ID_NUANCE)) {
            NuanceOcrConfig c = new NuanceOcrConfig();

            // valueOf throws IllegalArgumentException for a mode name that is not in the enum, so
            // an unknown mode fails here before the switch is reached.
            NuanceOcrConfig.NuanceOcrLangMode mode = NuanceOcrConfig.NuanceOcrLangMode.valueOf(vals[1]);
            c.setMode(mode);
            switch (mode) {
                case SINGLE_LANG_EXPR:
                    c.setSingleLangExpression(vals[2]);
                    break;
                case SINGLE_LANG_AUTO:
                case SINGLE_LANG:
                case MULTI_LANG:
                    c.setLanguagesFromString(vals[2]);
                    break;
                default:
                    throw new RuntimeException("Unknown NuanceOcrMode: " + mode);
            }

            // With only three fields, for example "NUANCE<<delim>>MULTI_LANG<<delim>>langs", the
            // engine falls back to ACCURATE.
            if (vals.length > 3) {
                c.setEngine(NuanceOcrConfig.NuanceOcrEngine.valueOf(vals[3]));
            } else {
                //no engine stored in the config
                c.setEngine(NuanceOcrConfig.NuanceOcrEngine.ACCURATE);
            }

            return c;
        } else {
            throw new RuntimeException("Unknown OcrConfig: " + vals[0]);
        }
    }

    /**
     * The font field is name:style:size:color. For example, Serif, style 1, size 12 and color 255
     * encode as "Serif:1:12:255". The floats use Float.toString, so 0.5f becomes "0.5", which
     * Float.parseFloat reads back.
     */
    public static String encodeAutoAnnotateConfig(AutoAnnotateConfig conf) {
        final String font = conf.fontName + ":" + conf.fontStyle + ":" + conf.fontSize + ":" + conf.fontColor;
        return conf.anchor.name() + CONFIG_DELIM + conf.units.name()
                + CONFIG_DELIM + Float.toString(conf.distX)
                + CONFIG_DELIM + Float.toString(conf.distY)
                + CONFIG_DELIM + font
                + CONFIG_DELIM + conf.expression
        ;
    }

    public static AutoAnnotateConfig decodeAutoAnnotateConfig(String s) {
        // A limit of 6 keeps any delimiter inside the expression as part of vals[5], and with a
        // positive limit split keeps trailing empty strings, so an empty expression still yields
        // six fields.
        final String[] vals = s.split(CONFIG_DELIM, 6);

        if (vals == null || vals.length < 6)
            throw new RuntimeException("Unparsable AutoAnnotateConfig: " + s);

        try {
            AutoAnnotateAnchor anchor = AutoAnnotateAnchor.valueOf(vals[0]);
            AutoAnnotateUnits units = AutoAnnotateUnits.valueOf(vals[1]);
            float distX = Float.parseFloat(vals[2]);
            float distY = Float.parseFloat(vals[3]);
            String font = vals[4];
            // The font name comes first, so it must not contain ":". With a colon in the name the
            // fields shift, the last part keeps the extra colon, and the integer parse fails.
            String[] subVals = font.split(":",4);
            if (subVals.length < 4) {
                throw new Exception("Unparsable font specification: " + font);
            }
            String fontName = subVals[0];
            int fontStyle = Integer.parseInt(subVals[1]);
            int fontSize = Integer.parseInt(subVals[2]);
            int fontColor = Integer.parseInt(subVals[3]);
            String expr = vals[5];

            return new AutoAnnotateConfig(anchor, units, distX, distY, fontName, fontStyle, fontSize, fontColor, expr);
        } catch (Exception e) {
            throw new RuntimeException("Error while parsing AutoAnnotateConfig: " + s, e);
        }
    }

    /**
     * The order of the list is the order handed to setParameters. Only the five fixed defaults
     * come from constants or enum names. The JPEG quality default of 90, like the others, is a
     * literal.
     */
    public static ReleaseDestination createImagesReleaseDestination(boolean isAdvanced)
    {
        ReleaseDestination dest = new ReleaseDestination("Images Export", HANDLER_CLASS_NAME);
        dest.setDescription("Images export to disk files");
        dest.setConfigurationHelperClass("scanclient.gui.release.ReleaseImagesSetupPanel");
        dest.setOutVars(new String[] {OUTPARAM_PATH});

        List<ReleaseParam> list = new ArrayList<>();

        // The default format is TIFF. The binary compression defaults to CCITT_T_6 and the color
        // compression to JPEG, both TifCompression names.
        list.add(new ReleaseParam(PARAM_FORMAT, "File format", ImageOutputUtils.ImageFormat.TIFF.name(), true, false));
        list.add(createParamImageConversion());
        
        list.add(new ReleaseParam(PARAM_BW_COMPR, "Binary images compression", ImageOutputUtils.TifCompression.CCITT_T_6.name(), true, false));
        list.add(new ReleaseParam(PARAM_CLR_COMPR, "Color images compression", ImageOutputUtils.TifCompression.JPEG.name(), true, false));
        list.add(new ReleaseParam(PARAM_JPEG_QUALITY, "JPeg quality (1-100)", "90", true, false));
        
        // In advanced mode, the two annotation parameters and the auto-annotation parameter are
        // left out of the list.
        if (!isAdvanced) {
            list.add(new ReleaseParam(PARAM_ANNOTATIONS, "Annotations Output", DEF_ANNOTATIONS.name(), true, false));
            list.add(new ReleaseParam(PARAM_ANNOTATIONS_FILES, "Create xml file with annotations for each image file", Boolean.toString(DEF_ANNOTATIONS_FILES), true, false));
        }

        list.add(createParamLevel());
        list.add(new ReleaseParam(PARAM_OUTPUT_DIR, "Image output directory", "", true, false));
        list.add(new ReleaseParam(PARAM_OUTPUT_FILENAME, "Output filename", "", true, false));
        // This flag defaults to "yes"/"no", unlike the annotation-files flag, which uses
        // "true"/"false" through Boolean.toString.
        list.add(new ReleaseParam(PARAM_SKIPFIRSTPAGE, "Skip first page of each document", (DEF_SKIPFIRSTPAGE ? "yes" : "no"), true, false));
        list.add(new ReleaseParam(PARAM_MERGEPDFS, "Include e-Document PDF files", "false", true, false));

        // The default is empty, which decodeOcrConfig maps to null. A filled value is a string
        // produced by encodeOcrConfig.
        list.add(new ReleaseParam(PARAM_OCR_SETTINGS, "OCR Settings", "", false, false, false, true));
        if (!isAdvanced)
            list.add(new ReleaseParam(PARAM_AUTO_ANNOT_SETTINGS, "Add auto-annotation", "", false, false, false, true));

        list.add(createParamOcrMaxErrorPerc());
        list.add(createParamOcrProfileName());

        dest.setParameters(list);

        return dest;
    }

    /**
     * The default is "0", taken from DEF_OCR_MAX_ERROR_PERCENTAGE.
     */
    public static ReleaseParam createParamOcrMaxErrorPerc() {
        return new ReleaseParam(PARAM_OCR_MAX_ERROR_PERCENTAGE, "OCR maximum error percentage", Integer.toString(DEF_OCR_MAX_ERROR_PERCENTAGE), true, false);
    }

    public static ReleaseParam createParamImageConversion() {
        return new ReleaseParam(PARAM_IMAGE_CONVERSION, "Image conversion", IMAGE_CONVERSION_NONE, true, false);
    }

    public static ReleaseParam createParamOcrProfileName() {
        return new ReleaseParam(PARAM_OCR_PROFILE_NAME, "OCR profile name", "", true, false);
    }

    /**
     * Uses the same eight-argument constructor form as the OCR, auto-annotation and PDF
     * parameters. The default is "DOCUMENT".
     */
    public static ReleaseParam createParamLevel() {
        return new ReleaseParam(PARAM_LEVEL, "Export level", ImagesReleaseCommon.DEF_LEVEL.name(), true, false, false, true);
    }

    /**
     * Neither this nor createParamPdfBookmark is added by createImagesReleaseDestination.
     */
    public static ReleaseParam createParamPdfProperties() {
        return new ReleaseParam(PARAM_PDF_PROPERTIES, "PDF properties", "", false, false, false, true);
    }
    
    public static ReleaseParam createParamPdfBookmark() {
        return new ReleaseParam(PARAM_PDF_BOOKMARK, "PDF bookmark", "", false, false, false, true);
    }

}
