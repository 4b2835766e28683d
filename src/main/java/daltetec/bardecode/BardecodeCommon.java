/*
 * Holds only a constant list of barcode engine setting names: symbology switches first, then
 * length, occurrence, scanning and output options. The private constructor keeps the class from
 * being instantiated.
 */
package daltetec.bardecode;

/**
 * Names of the settings of the Bardecode barcode engine that a barcode profile can set.
 */
public class BardecodeCommon {

    public static final String[] propNames = {
        "ReadCode39", "ReadCode128", "ReadCode25", "ReadCode25ni", "ReadCodabar", "ReadCode93", "ReadEAN13",
        "ReadEAN8", "ReadUPCA", "ReadUPCE", "ReadPDF417", "ReadMicroPDF417", "ReadDataMatrix", "ReadQRCode",
        "ReadPatchCodes", "ReadShortCode128", "ReadAztec", "MinLength", "MaxLength", "MinOccurrence",
        "PrefOccurrence", "ScanDirection", "LineJump", "Quality", "SkewTolerance", "ColorThreshold",
        "MultipleRead", "NoiseReduction", "Despeckle", "ShowCheckDigit", "ConvertUPCEToEAN13",
        "AllowDuplicateValues", "Encoding", "Pattern", "TimeOut"
    };

    /**
     * There are no instances; the class serves only its static list.
     */
    private BardecodeCommon() {
    }
}
