/*
 * Identifies a file's format from its leading bytes: each FileType constant carries one or more
 * byte signatures, each with an offset, and a MimeType that pairs a media-type string with a
 * default extension. detect(InputStream) reads up to 262 bytes under a mark, runs them through the
 * ordered chain of signature checks in detectType, and rewinds the stream. When nothing matches
 * and the bytes open like a mail header field, it rereads up to 32 KiB to look for a MIME-Version
 * line. detect(File, String) adds a second stage: a ZIP result is refined from the archive's root
 * folders, and an OLE compound file result from the file extension. Static lists name the image
 * and document types counted as supported, with matching MimeType lists built once at class
 * initialization.
 */
package scanclient.util;

import com.google.common.primitives.Bytes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;

import daltetec.util.SafeMethods;

/**
 * Defines and holds header information for common filetypes. To determine the
 * type of a file call detect() with a File or InputStream instance.
 *
 */
public enum FileType {

    /**
     * Its four-byte header is never tested by detectType; this constant is the fallback when no
     * check matches, and it doubles as the "no subtype" result of the refinement helpers.
     */
    UNKNOWN(new HeaderWithOffset(new int[]{0, 0, 0, 0}), MimeType.DEFAULT),
    /**
     * Each alternative is tested at offset 0 and any one gives TIF, unless the CR2 test in
     * detectType matched first; the first byte later selects the byte order stored per thread.
     */
    TIF( // TIFF-file: .tif
            new HeaderWithOffset[]{
                new HeaderWithOffset(new int[]{0x4D, 0x4D, 0x00, 0x2A}), // TIFF big endian
                new HeaderWithOffset(new int[]{0x49, 0x49, 0x2A, 0x00}), // TIFF little endian.
                new HeaderWithOffset(new int[]{0x49, 0x49, 0x4E, 0x31})
            }, MimeType.TIF),
    GIF( // GIF-file: .gif
            new HeaderWithOffset(new int[]{0x47, 0x49, 0x46}), MimeType.GIF),
    /**
     * Offset 8 is where RIFF-family files keep their four-byte form type, after the tag and a
     * 4-byte size; only this form type is tested here, so the RIFF tag at offset 0 is not required
     * for WEBP.
     */
    WEBP( // WEBP-file: .webp
            new HeaderWithOffset(new int[]{0x57, 0x45, 0x42, 0x50}, 8), MimeType.WEBP),
    FLIF( // FLIF-file: .flif
            new HeaderWithOffset(new int[]{0x46, 0x4C, 0x49, 0x46}), MimeType.FLIF),
    /**
     * The first two entries are alternatives, but the third must also match at offset 8;
     * detectType tests this before TIF, so a TIFF-headed file without that marker falls through to
     * TIF.
     */
    X_CANON_CR2( // CANON Raw: .cr2
            new HeaderWithOffset[]{
                new HeaderWithOffset(new int[]{0x49, 0x49, 0x2A, 0x00}), // TIFF little endian
                new HeaderWithOffset(new int[]{0x4D, 0x4D, 0x00, 0x2A}), // TIFF big endian
                new HeaderWithOffset(new int[]{0x43, 0x52}, 8)
            }, MimeType.X_CANON_CR2),
    JXR( // JPEG-XR: .jxr
            new HeaderWithOffset(new int[]{0x49, 0x49, 0xBC}), MimeType.JXR),
    PSD( // Adobe Photoshop
            new HeaderWithOffset(new int[]{0x38, 0x42, 0x50, 0x53}), MimeType.PSD),
    // EPUB files have ZIP magic at the start of the file,
    // followed by a file entry named “mimetype” as the first entry with an
    // uncompressed media type specifier of “application/epub+zip”:
    EPUB(
            new HeaderWithOffset(new int[]{
                0x6D, 0x69, 0x6D, 0x65, 0x74, 0x79, 0x70, 0x65, // mimetype
                0x61, 0x70, 0x70, 0x6C, 0x69, 0x63, 0x61, 0x74, // application
                0x69, 0x6F, 0x6E, 0x2F, 0x65, 0x70, 0x75, 0x62, // /epub
                0x2B, 0x7A, 0x69, 0x70 // +zip
            }, 30), MimeType.EPUB),
    /**
     * Offset 30 is where the first entry's file name begins in a ZIP local file header, so this
     * matches an archive whose first entry has this name.
     */
    XPI_ZIP_FILENAME( // Mozilla XPI Extension Installer
            new HeaderWithOffset("META-INF/mozilla.rsa", 30), MimeType.XPI_ZIP_FILENAME),
    // OpenDocument files are in the branded ZIP file format but with a different
    // filename extension; specifically, OpenDocuments use the extensions .odt, .ods,
    // .odp, .odg, and .odf.
    ODT(new HeaderWithOffset("mimetypeapplication/vnd.oasis.opendocument.text", 30), MimeType.ODT),
    /**
     * Like ODT and ODP, this matches a first entry named mimetype whose stored content, which
     * follows the name directly, is the media type; name and content are joined in one string
     * starting at offset 30.
     */
    ODS(new HeaderWithOffset("mimetypeapplication/vnd.oasis.opendocument.spreadsheet", 30), MimeType.ODS),
    ODP(new HeaderWithOffset("mimetypeapplication/vnd.oasis.opendocument.presentation", 30), MimeType.ODP),

    /**
     * The constants from DOC to EML have no byte signature and their headers field stays null; DOC
     * to VSDX come only from the ZIP and OLE refinement in detect(File, String) or from
     * getOLECFSubtype, and EML only from the mail header check.
     */
    DOC(MimeType.DOC), // Microsoft Word
    XLS(MimeType.XLS), // Microsoft Excel
    PPT(MimeType.PPT), // Microsoft Powerpoint
    MSG(MimeType.MSG), // Microsoft Outlook Mail
    VSD(MimeType.VSD), // Microsoft Visio

    DOCX(MimeType.DOCX), // Microsoft Word
    XLSX(MimeType.XLSX), // Microsoft Excel
    PPTX(MimeType.PPTX), // Microsoft Powerpoint
    VSDX(MimeType.VSDX), // Microsoft Visio
    XPS(MimeType.XPS), // Microsoft XML Paper Specification
    EML(MimeType.EML), // RFC 822

    /**
     * The five-byte marker sits at offset 257, so it needs 262 bytes of input; content shorter
     * than 262 bytes can never be detected as TAR.
     */
    TAR( // TAR: .tar
            new HeaderWithOffset(new int[]{0x75, 0x73, 0x74, 0x61, 0x72}, 257), MimeType.TAR),
    RAR( // RAR file
            new HeaderWithOffset[]{
                new HeaderWithOffset(new int[]{0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00}),
                new HeaderWithOffset(new int[]{0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x01})
            }, MimeType.RAR),
    /**
     * Returned with the DEFAULT MimeType, so callers get a distinct type but only the generic
     * octet-stream media type.
     */
    IFF(
            new HeaderWithOffset[]{
                new HeaderWithOffset(new int[]{0x46, 0x4F, 0x52, 0x4D}), // FORM
                new HeaderWithOffset(new int[]{0x49, 0x4C, 0x42, 0x4D}) // ILBM chunks in an IFF FORM
            }, MimeType.DEFAULT),
    DMG(new HeaderWithOffset(new int[]{0x78, 0x01}), MimeType.DMG),
    /**
     * The entries are not independent alternatives: detectType accepts entry 0 alone, or entries 1
     * and 2 together with any one of the brand entries 3 to 9 at offset 8.
     */
    MP4( // ISO-14496 format (e.g. MP4, M4A, etc.)
            new HeaderWithOffset[]{
                new HeaderWithOffset(new int[]{0x33, 0x67, 0x70, 0x35}), // 3gp5
                new HeaderWithOffset(new int[]{0x00, 0x00, 0x00}),
                // MP4 family, offset 4
                new HeaderWithOffset(new int[]{0x66, 0x74, 0x79, 0x70}, 4), // ftyp
                new HeaderWithOffset(new int[]{0x6D, 0x70, 0x34, 0x31}, 8), // mp41
                new HeaderWithOffset(new int[]{0x6D, 0x70, 0x34, 0x32}, 8), // mp42
                new HeaderWithOffset(new int[]{0x69, 0x73, 0x6F, 0x6D}, 8), // isom
                new HeaderWithOffset(new int[]{0x69, 0x73, 0x6F, 0x32}, 8), // iso2
                new HeaderWithOffset(new int[]{0x6D, 0x6D, 0x70, 0x34}, 8), // mmp4
                new HeaderWithOffset(new int[]{0x4D, 0x34, 0x56}, 8), // M4V
                new HeaderWithOffset(new int[]{0x64, 0x61, 0x73, 0x68}, 8) // dash
            }, MimeType.MP4),
    // Musical Instrument Digital Interface (MIDI) sound file
    MIDI(new HeaderWithOffset(new int[]{0x4D, 0x54, 0x68, 0x64}), MimeType.MIDI),
    /**
     * Any one of the five entries is enough; the first is a complete 12-byte prefix at offset 0,
     * the others are four- or eight-byte markers at offset 4.
     */
    QUICKTIME( // QuickTime, mov, qt
            new HeaderWithOffset[]{
                new HeaderWithOffset(new int[]{0x00, 0x00, 0x00, 0x14, 0x66, 0x74, 0x79, 0x70, 0x71, 0x74, 0x20, 0x20}),
                new HeaderWithOffset(new int[]{0x66, 0x72, 0x65, 0x65}, 4),
                new HeaderWithOffset(new int[]{0x66, 0x74, 0x79, 0x70, 0x71, 0x74, 0x20, 0x20}, 4),
                new HeaderWithOffset(new int[]{0x6D, 0x64, 0x61, 0x74}, 4),
                new HeaderWithOffset(new int[]{0x77, 0x69, 0x64, 0x65}, 4)
            }, MimeType.QUICKTIME),
    /**
     * detectType never returns RIFF itself: it only gates the AVI, WAV and QCELP checks, and a
     * RIFF file with another form type continues down the chain.
     */
    RIFF( // Resource Interchange File Format
            new HeaderWithOffset(new int[]{0x52, 0x49, 0x46, 0x46}), MimeType.DEFAULT),
    AVI(
            new HeaderWithOffset(new int[]{0x41, 0x56, 0x49}, 8), MimeType.AVI),
    WAV(
            new HeaderWithOffset(new int[]{0x57, 0x41, 0x56, 0x45}, 8), MimeType.WAV),
    QCELP( // Qualcomm PureVoice
            new HeaderWithOffset(new int[]{0x51, 0x4C, 0x43, 0x4D}, 8), MimeType.QCELP),
    WMV( // windows media video, asf
            new HeaderWithOffset(new int[]{0x30, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x11, 0xA6, 0xD9}), MimeType.WMV),
    /**
     * Its signatures share their first three bytes with ICO; detectType tests MPEG first and the
     * fourth byte separates the two.
     */
    MPEG( // MPEG-file
            new HeaderWithOffset[]{
                new HeaderWithOffset(new int[]{0x00, 0x00, 0x01, 0xBA}),
                new HeaderWithOffset(new int[]{0x00, 0x00, 0x01, 0xB3})
            }, MimeType.MPEG),
    /**
     * Shares MimeType.MPEG with the MPEG constant; detectType tests the first entry with its own
     * loop at offsets 0 and 1.
     */
    MP3( // audio/mpeg
            // ID3V2.2.0 = 0x49443300
            // ID3V2.3.0 = 0x49443303
            // ID3V2.4.0 = 0x49443304
            new HeaderWithOffset[]{
                new HeaderWithOffset(new int[]{0x49, 0x44, 0x33}), // ID3v2 in first 3 positions of first frame
                new HeaderWithOffset(new int[]{0xFF, 0xE2})
            }, MimeType.MPEG),
    /**
     * Reached only when MP4's brand list did not match, since MP4 is tested first; the six bytes
     * at offset 4 cover the ftyp box type plus the start of the brand.
     */
    THREE_GPP(// 3G Partnership Project, e.g. for mobile devices, it looks like MP4 with a 3g marker
            new HeaderWithOffset(new int[]{0x66, 0x74, 0x79, 0x70, 0x33, 0x67}, 4), MimeType.THREE_GPP),
    EXE( // Windows PE or EXE
            new HeaderWithOffset(new int[]{0x4D, 0x5A}), MimeType.EXE),
    RTF(
            new HeaderWithOffset(new int[]{0x7B, 0x5C, 0x72, 0x74, 0x66}), MimeType.RTF),
    // OLE Compound File
    OLECF(
            new HeaderWithOffset(new int[]{0xD0, 0xCF, 0x11, 0xE0, 0xA1, 0xB1, 0x1A, 0xE1}), MimeType.OLE),
    JP2(
            new HeaderWithOffset(new int[]{0, 0, 0, 12, 106, 80, 32, 32}), MimeType.JP2),
    // there are several formats of bitmap file header.
    // The minimum (14 bytes) is required and can be followed by multiple type of DIB (Device Independent Bitmap) headers.
    BMP(
            new HeaderWithOffset(new int[]{0x42, 0x4D}), MimeType.BMP),
    PNG(
            new HeaderWithOffset(new int[]{0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A}), MimeType.PNG),
    ICO(
            new HeaderWithOffset(new int[]{0x00, 0x00, 0x01, 0x00}), MimeType.ICO),
    /**
     * Only the first alternative gates the EPUB, XPI and OpenDocument checks in detectType, since
     * those look into the first local file header; all three count for plain ZIP.
     */
    ZIP(
            new HeaderWithOffset[]{
                new HeaderWithOffset(new int[]{0x50, 0x4B, 0x03, 0x04}), // zip file is ok
                new HeaderWithOffset(new int[]{0x50, 0x4B, 0x05, 0x06}), // zip archive is empty
                new HeaderWithOffset(new int[]{0x50, 0x4B, 0x07, 0x08})
            }, MimeType.ZIP),
    PDF(
            new HeaderWithOffset(new int[]{0x25, 0x50, 0x44, 0x46, 0x2D}), MimeType.PDF),
    GZIP(
            new HeaderWithOffset(new int[]{0x1F, 0x8B}), MimeType.GZIP),
    BZIP2(
            new HeaderWithOffset(new int[]{0x42, 0x5A, 0x68}), MimeType.BZIP2), //h=huffman compression
    // This part of header has only the first three octets which identify it as a JPEG file
    JPEG(new HeaderWithOffset[]{
        new HeaderWithOffset(new int[]{0xFF, 0xD8, 0xFF})
    }, MimeType.JPEG),
    /**
     * Checked last in detectType, so any earlier signature wins; the declaration must start at
     * byte 0 with nothing before it, as the offset is 0.
     */
    XML(
            new HeaderWithOffset("<?xml "), MimeType.XML),
    LZMA_7Z(new HeaderWithOffset(new int[]{0x37, 0x7A}), MimeType.LZMA_7Z),

    JAVA_SER( // aced0005
            new HeaderWithOffset(new int[]{0xAC, 0xED}), MimeType.DEFAULT),

    ITENC(
            new HeaderWithOffset(new int[]{0x34, 0x12, 0x2A, 0xB1}), MimeType.DEFAULT);

    /**
     * Number of leading bytes read and the mark limit in detect(InputStream), assigned in the
     * static block below. It is public and not final; lowering it below 262 disables the TAR test,
     * below 85 the ODP test (offset 30 plus a 55-character string).
     */
    public static int MAGIC_MAX_LENGTH;
    /**
     * Read limit for the mail header scan in detectEML, 32 * 1024 = 32768 bytes; a header block
     * whose blank line lies beyond this is not recognized.
     */
    public static int MAGIC_EML_LENGTH;

    /**
     * Several FileType constants may share one MimeType, such as MPEG and MP3, or UNKNOWN, IFF,
     * RIFF, JAVA_SER and ITENC, which all use DEFAULT.
     */
    public static enum MimeType {
        DEFAULT("application/octet-stream", "bin"),
        TXT("text/plain", "txt"),
        XML("application/xml", "xml"),
        // MS office documents
        DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
        XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx"),
        PPTX("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx"),
        VSDX("application/vnd.visio2013", "vsdx"),
        DOC("application/msword", "doc"),
        XLS("application/vnd.ms-excel", "xls"),
        PPT("application/vnd.ms-powerpoint", "ppt"),
        XPS("application/vnd.ms-xpsdocument", "xps"),
        MSG("application/vnd.ms-outlook", "msg"),
        VSD("application/vnd.visio", "vsd"),
        EML("message/rfc822", "eml"),
        MSI("application/x-msi", "msi"),
        /**
         * Has no default extension, so getDefaultExt returns null for it.
         */
        OLE("application/x.olecf-container", null),
        // zip archives
        ZIP("application/zip", "zip"),
        GZIP("application/gzip", "gz"),
        LZMA_7Z("application/x-7z-compressed", "7z"),
        // office open documents (zip containers)
        EPUB("application/epub+zip", "epub"),
        XPI_ZIP_FILENAME("application/x-xpinstall", "xpi"),
        ODT("application/vnd.oasis.opendocument.text", "odt"),
        ODS("application/vnd.oasis.opendocument.spreadsheet", "ods"),
        ODP("application/vnd.oasis.opendocument.presentation", "odp"),
        // pictures
        JPEG("image/jpeg", "jpg"),
        JP2("image/jp2", "jp2"),
        PDF("application/pdf", "pdf"),
        TIF("image/tiff", "tif"),
        PNG("image/png", "png"),
        GIF("image/gif", "gif"),
        BMP("image/bmp", "bmp"),
        ICO("image/x-icon", "ico"),
        WEBP("image/webp", "webp"),
        FLIF("image/flif", "flif"),
        X_CANON_CR2("image/x-canon-cr2", "cr2"),
        JXR("image/vnd.ms-photo", "jxr"),
        PSD("image/vnd.adobe.photoshop", "psd"),
        // multimedia
        EXE("application/x-msdownload", "exe"),
        RTF("application/rtf", "rtf"),
        AVI("video/x-msvideo", "avi"),
        WAV("audio/x-wav", "wav"),
        QCELP("audio/qcelp", "qcp"),
        MP4("video/mp4", "mp4"),
        MIDI("audio/midi", "midi"),
        MPEG("audio/mpeg", "mpg"),
        QUICKTIME("video/quicktime", "qt"),
        WMV("video/x-ms-wmv", "wmv"),
        THREE_GPP("video/3gpp", "3gp"),
        TAR("application/x-tar", "tar"),
        RAR("application/x-rar-compressed", "rar"),
        BZIP2("application/x-bzip2", "bz2"),
        DMG("application/x-apple-diskimage", "dmg");

        private String value;
        private String defaultExt;
        /**
         * Filled in the static block below, which runs after all constants have been constructed,
         * so the constructor cannot use this map.
         */
        private static final Map<String, MimeType> lookup = new HashMap<>();

        private MimeType(String s, String ext) {
            value = s;
            defaultExt = ext;
        }

        public String getValue() {
            return value;
        }

        public String getDefaultExt() {
            return defaultExt;
        }

        /**
         * Exact, case-sensitive lookup: "IMAGE/PNG" or a null input falls back to DEFAULT rather
         * than returning null.
         */
        public static MimeType fromString(String input) {
            if (lookup.containsKey(input)) {
                return lookup.get(input);
            } else {
                return DEFAULT;
            }
        }

        /**
         * Returns the HashMap's live values view rather than a copy, in no fixed order; getKeys
         * below does the same for the key set.
         */
        public static Collection<MimeType> get() {
            return lookup.values();
        }

        public static Collection<String> getKeys() {
            return lookup.keySet();
        }

        static {
            // put would replace an earlier constant on a duplicate key, but every media-type
            // string here is distinct, so each constant is reachable through fromString.
            for (MimeType t : MimeType.values()) {
                lookup.put(t.getValue(), t);
            }            
        }
    };

    /**
     * Arrays.asList gives fixed-size lists, so the first three reject add and remove;
     * SUPPORTED_FILE_TYPES is a growable copy that starts with the image types and gets the
     * document types appended in the static block below.
     */
    public static final List<FileType> SUPPORTED_IMAGE_TYPES = Collections.synchronizedList(Arrays.asList(FileType.TIF, FileType.GIF, FileType.JP2, FileType.BMP, FileType.PNG, FileType.JPEG));
    public static final List<FileType> SUPPORTED_DOCUMENT_TYPES = Collections.synchronizedList(Arrays.asList(FileType.PDF, FileType.DOC, FileType.DOCX, FileType.XLS, FileType.XLSX, FileType.PPT, FileType.PPTX, FileType.VSD, FileType.VSDX, FileType.MSG, FileType.EML));
    public static final List<FileType> SUPPORTED_MSOFFICE_TYPES = Collections.synchronizedList(Arrays.asList(FileType.DOC, FileType.DOCX, FileType.XLS, FileType.XLSX, FileType.PPT, FileType.PPTX, FileType.VSD, FileType.VSDX, FileType.MSG, FileType.EML));
    public static final List<FileType> SUPPORTED_FILE_TYPES = Collections.synchronizedList(new ArrayList<>(SUPPORTED_IMAGE_TYPES));

    static {
        // 262 is the furthest byte any signature needs: the TAR marker at offset 257 is five bytes
        // long, 257 + 5 = 262.
        MAGIC_MAX_LENGTH = 262;
        // EML header is parsed up to 0x0D0A0D0A.
        MAGIC_EML_LENGTH = 32 * 1024;
    }

    /**
     * Media-type snapshots of the FileType lists above, filled once in the next static block;
     * later edits to the FileType lists are not reflected in them.
     */
    public static final List<MimeType> SUPPORTED_IMAGE_MIMETYPES = Collections.synchronizedList(new ArrayList<>());
    public static final List<MimeType> SUPPORTED_DOCUMENT_MIMETYPES = Collections.synchronizedList(new ArrayList<>());
    public static final List<MimeType> SUPPORTED_MSOFFICE_MIMETYPES = Collections.synchronizedList(new ArrayList<>());
    public static final List<MimeType> SUPPORTED_FILE_MIMETYPES = Collections.synchronizedList(new ArrayList<>());

    static {
        // Must run before the SUPPORTED_FILE_TYPES loop below so the file media types include the
        // documents: 6 image plus 11 document entries give 17.
        SUPPORTED_FILE_TYPES.addAll(FileType.SUPPORTED_DOCUMENT_TYPES);

        for (FileType ft : FileType.SUPPORTED_IMAGE_TYPES) {
            SUPPORTED_IMAGE_MIMETYPES.add(ft.getMimeType());
        }
        for (FileType ft : FileType.SUPPORTED_DOCUMENT_TYPES) {
            SUPPORTED_DOCUMENT_MIMETYPES.add(ft.getMimeType());
        }
        for (FileType ft : FileType.SUPPORTED_MSOFFICE_TYPES) {
            SUPPORTED_MSOFFICE_MIMETYPES.add(ft.getMimeType());
        }
        for (FileType ft : FileType.SUPPORTED_FILE_TYPES) {
            SUPPORTED_FILE_MIMETYPES.add(ft.getMimeType());
        }
    }

    /**
     * Returns true when the given FileType is on the supported filetypes filter
     * list.
     */
    public static boolean isSupportedFile(FileType fileType) {
        // Matches by enum constant; a null argument gives false.
        return SUPPORTED_FILE_TYPES.contains(fileType);
    }

    /**
     * Tests the media-type snapshot built in the static block, not the FileType list.
     */
    public static boolean isSupportedFile(MimeType type) {
        return SUPPORTED_FILE_MIMETYPES.contains(type);
    }

    /**
     * Returns true when the given FileType is on the supported image types
     * list.
     */
    public static boolean isSupportedImage(FileType fileType) {
        return SUPPORTED_IMAGE_TYPES.contains(fileType);
    }

    public static boolean isSupportedImage(MimeType type) {
        return SUPPORTED_IMAGE_MIMETYPES.contains(type);
    }

    /**
     * The MS Office list is the document list without PDF, so every type accepted here is also a
     * supported document.
     */
    public static boolean isSupportedMSODocument(FileType fileType) {
        return SUPPORTED_MSOFFICE_TYPES.contains(fileType);
    }

    public static boolean isSupportedDocument(FileType fileType) {
        return SUPPORTED_DOCUMENT_TYPES.contains(fileType);
    }

    public static boolean isSupportedDocument(MimeType type) {
        return SUPPORTED_DOCUMENT_MIMETYPES.contains(type);
    }

    // a mail header field name followed by a colon at the very start
    private static final Pattern MIME_FIELD_PAT = Pattern.compile("(^[^\\s:]+:)");

    /**
     * Offset for given header.
     */
    static class HeaderWithOffset {

        /**
         * Expected byte values as unsigned ints 0 to 255, compared in check against content bytes
         * masked with 0xFF.
         */
        int[] header;
        /**
         * Position in the content where the first expected byte must appear; check rejects a
         * header whose offset plus length runs past the bytes read.
         */
        int offset;

        HeaderWithOffset(int[] header) {
            this(header, 0);
        }

        HeaderWithOffset(String hdrString) {
            this(hdrString, 0);
        }

        HeaderWithOffset(int[] header, int offset) {
            this.header = header;
            this.offset = offset;
        }

        /**
         * The string becomes byte values through stringToBytes; the header strings passed in this
         * enum are all ASCII.
         */
        HeaderWithOffset(String hdrString, int offset) {
            this.header = stringToBytes(hdrString);
            this.offset = offset;
        }
    }

    /**
     * Magic numbers of this type; some types have several alternatives.
     */
    HeaderWithOffset[] headers;

    /**
     * Set by every constructor; unlike headers, it is non-null for each constant declared here.
     */
    MimeType mimeType;

    /**
     * Each constant has its own ThreadLocal, but only TIF's is ever set, by detect(InputStream);
     * for other constants, and on threads that never detected a TIF, getTifByteOrder returns null.
     */
    final ThreadLocal<ByteOrder> tifByteOrder = new ThreadLocal<>();

    /**
     * Returns null for any other byte; detect calls it only after a TIF match, and each TIF
     * alternative starts with one of these two bytes, so null does not reach the ThreadLocal
     * there.
     */
    private static ByteOrder getTifEndianess(byte b) {
        if (b == 0x4D) {
            return ByteOrder.BIG_ENDIAN;
        }
        if (b == 0x49) {
            return ByteOrder.LITTLE_ENDIAN;
        }
        return null;
    }

    /**
     * UTF-8 encodes ASCII as one byte per character, so for the ASCII header strings used here the
     * result has one value per character; every JVM supports UTF-8, so the catch does not fire.
     */
    private static int[] stringToBytes(String tmpstr) {
        int[] results = new int[tmpstr.length()];
        byte[] tmpbuyt;
        try {
            tmpbuyt = tmpstr.getBytes("UTF-8");
            for (int i = 0; i < tmpbuyt.length; i++) {
                results[i] = (int) tmpbuyt[i];
            }
            return results;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] intsToBytes(int[] tmp) {
        byte[] results = new byte[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            results[i] = (byte) tmp[i];
        }
        return results;
    }

    /**
     * Returns the first alternative only; types with several alternatives are tested entry by
     * entry through getHeader(int). Throws NullPointerException for the constants built without
     * headers.
     */
    private HeaderWithOffset getHeader() {
        return headers[0];
    }

    private HeaderWithOffset getHeader(int i) {
        return headers[i];
    }

    /**
     * Returns the first alternative's array itself, so it shares that array with detection.
     */
    public int[] getMagicNumber() {
        return getHeader().header;
    }

    public MimeType getMimeType() {
        return this.mimeType;
    }

    /**
     * Used for the types found only by refinement or the mail check; headers stays null.
     */
    private FileType(MimeType mime) {
        this.mimeType = mime;
    }

    /**
     * Wraps a single signature in a one-element array so detectType can reach every type through
     * getHeader or getHeader(0).
     */
    private FileType(HeaderWithOffset header, MimeType mime) {
        headers = new HeaderWithOffset[1];
        this.headers[0] = header;
        this.mimeType = mime;
    }

    private FileType(HeaderWithOffset[] header, MimeType mime) {
        this.headers = header;
        this.mimeType = mime;
    }

    /**
     * With ext null, the OLE refinement takes the extension from the file name.
     */
    public static FileType detect(File fileOrDir) throws IOException {
        return detect(fileOrDir, null);
    }

    public static FileType detect(File fileOrDir, String ext) throws IOException {
        FileType ret;
        // FileInputStream does not support mark, so detect(InputStream) wraps it in a buffer; the
        // stream is closed before the ZIP refinement reopens the file as a ZipFile.
        FileInputStream fin = new FileInputStream(fileOrDir);
        try {
            ret = detect(fin);
        } finally {
            SafeMethods.close(fin);
        }
        // Only a plain ZIP result is refined; EPUB, XPI and OpenDocument results were already
        // returned by detectType and are kept, and a ZIP without a recognized Office layout stays
        // ZIP.
        if (ret == FileType.ZIP) {
            FileType subret = detectZipSubtype(fileOrDir);
            if (subret != FileType.UNKNOWN) {
                ret = subret;
            }
        } else if (ret == FileType.OLECF) {
            // An explicit ext overrides the file name: content stored as "upload.tmp" with ext
            // "xls" becomes XLS, while with ext null "Report.DOC" gives "DOC", which matches
            // case-insensitively. An unlisted extension leaves the result OLECF.
            String e = (ext == null || ext.isEmpty()) ? FilenameUtils.getExtension(fileOrDir.getName()) : ext;
            FileType subret = getOLECFSubtype(e);
            if (subret != FileType.UNKNOWN) {
                ret = subret;
            }
        }
        return ret;
    }

    /**
     * @return TIF byte order/endianness of the TIF stream detected last on the calling thread
     */
    public ByteOrder getTifByteOrder() {
        return tifByteOrder.get();
    }

    /**
    * detect file type by content  
    */
    public static FileType detect(InputStream in) throws IOException {
        FileType ret = FileType.UNKNOWN;

        // A stream without mark support is wrapped, so the marks and resets below act on the
        // wrapper; only a caller stream that supports mark itself is rewound, and the wrapper is
        // not closed here.
        InputStream bin = in.markSupported() ? in : new BufferedInputStream(in);
        if (bin.markSupported()) {
            // The limit equals the read size, so the reset after a full 262-byte read stays valid.
            bin.mark(MAGIC_MAX_LENGTH);
        }
        try {
            byte[] magic = new byte[MAGIC_MAX_LENGTH];
            // A single read may return fewer than 262 bytes, or -1 at the end of the stream;
            // detectType receives that count and ignores the rest of the array.
            int len = bin.read(magic);
            ret = detectType(magic, len);
            if (ret == FileType.TIF) {
                // The byte order is stored per thread on the shared TIF constant, so it reflects the
                // TIF stream detected last on this thread. 0x4D ("MM") gives big endian and 0x49
                // ("II") little endian.
                ret.tifByteOrder.set(FileType.getTifEndianess(magic[0]));
            } else if (ret == FileType.UNKNOWN && bin.markSupported() && looksLikeMailHeader(magic)) {
                // Returns to the start so detectEML rereads from byte 0; the 262-byte mark is
                // still valid because no more than 262 bytes have been read.
                bin.reset();
                ret = detectEML(bin);
            }
        } finally {
            // bin is either a mark-supporting caller stream or a BufferedInputStream, so this
            // rewinds it to the last mark. That is the start of the stream, whether the mark was set above or in
            // detectEML.
            if (bin.markSupported()) {
                bin.reset();
            }
        }
        return ret;
    }

    /**
     * Maps an extension to the Office type it names, ignoring case; equalsIgnoreCase returns false
     * for null, so null, empty and unlisted input all give UNKNOWN.
     */
    public static FileType getOLECFSubtype(String ext) {
        FileType ret;
        if ("doc".equalsIgnoreCase(ext)) {
            ret = FileType.DOC;
        } else if ("docx".equalsIgnoreCase(ext)) {
            ret = FileType.DOCX;
        } else if ("xls".equalsIgnoreCase(ext)) {
            ret = FileType.XLS;
        } else if ("xlsx".equalsIgnoreCase(ext)) {
            ret = FileType.XLSX;
        } else if ("ppt".equalsIgnoreCase(ext)) {
            ret = FileType.PPT;
        } else if ("pptx".equalsIgnoreCase(ext)) {
            ret = FileType.PPTX;
        } else if ("vsd".equalsIgnoreCase(ext)) {
            ret = FileType.VSD;
        } else if ("vsdx".equalsIgnoreCase(ext)) {
            ret = FileType.VSDX;
        } else if ("msg".equalsIgnoreCase(ext)) {
            ret = FileType.MSG;
        } else {
            ret = FileType.UNKNOWN;
        }
        return ret;
    }

    /**
     * Detects the file type given the leading bytes of the content.
     *
     * @param magic file magic number
     * @param len - number of bytes which the magic array represents
     * @return the FileType of the content; FileType.UNKNOWN if the type could
     * not be detected.
     */
    private static FileType detectType(byte[] magic, int len) {
        // Shrinking the array to the bytes actually read makes the length test in check reject any
        // signature reaching into the unread, zero-filled tail; a 3-byte input cannot match the
        // 4-byte MIDI header.
        if (len < magic.length) {
            // read() returns -1 for an empty stream
            magic = Arrays.copyOf(magic, Math.max(len, 0));
        }
        // The first matching check wins, so a longer or more specific signature must be tested
        // before a shorter one that shares its leading bytes.
        if (check(magic, JPEG.getHeader())) {
            return JPEG;
        }
        if (check(magic, PNG.getHeader())) {
            return PNG;
        }
        if (check(magic, GIF.getHeader())) {
            return GIF;
        }
        if (check(magic, WEBP.getHeader())) {
            return WEBP;
        }
        if (check(magic, FLIF.getHeader())) {
            return FLIF;
        }
        // A TIFF header with the offset-8 marker returns X_CANON_CR2 here; the same header without
        // it fails and is caught by the TIF check next.
        if ((check(magic, X_CANON_CR2.getHeader(0)) || check(magic, X_CANON_CR2.getHeader(1))) && check(magic, X_CANON_CR2.getHeader(2))) {
            return X_CANON_CR2;
        }
        if (check(magic, TIF.getHeader(0)) || check(magic, TIF.getHeader(1)) || check(magic, TIF.getHeader(2))) {
            return TIF;
        }
        if (check(magic, BMP.getHeader())) {
            return BMP;
        }
        if (check(magic, JXR.getHeader())) {
            return JXR;
        }
        if (check(magic, PSD.getHeader())) {
            return PSD;
        }
        // Entry names are read straight from the first local file header, so these subtypes are
        // found only when that entry is stored first; otherwise the archive is plain ZIP and may
        // still be refined by detect(File, String).
        if (check(magic, ZIP.getHeader())) {
            if (check(magic, EPUB.getHeader())) {
                return EPUB;
            }
            if (check(magic, XPI_ZIP_FILENAME.getHeader())) {
                return XPI_ZIP_FILENAME;
            }
            if (check(magic, ODT.getHeader())) {
                return ODT;
            }
            if (check(magic, ODS.getHeader())) {
                return ODS;
            }
            if (check(magic, ODP.getHeader())) {
                return ODP;
            }
        }
        // Any of the three signatures gives ZIP, including an archive that started with the first
        // one but failed the subtype checks above.
        if (check(magic, ZIP.getHeader(0)) || check(magic, ZIP.getHeader(1)) || check(magic, ZIP.getHeader(2))) {
            return ZIP;
        }
        if (check(magic, RAR.getHeader(0)) || check(magic, RAR.getHeader(1))) {
            return RAR;
        }
        if (check(magic, TAR.getHeader())) {
            return TAR;
        }
        if (check(magic, IFF.getHeader(0)) || check(magic, IFF.getHeader(1))) {
            return IFF;
        }
        if (check(magic, GZIP.getHeader())) {
            return GZIP;
        }
        if (check(magic, BZIP2.getHeader())) {
            return BZIP2;
        }
        if (check(magic, LZMA_7Z.getHeader())) {
            return LZMA_7Z;
        }
        if (check(magic, DMG.getHeader())) {
            return DMG;
        }
        // either the 3gp5 marker, or a box header followed by ftyp and a known brand
        if (check(magic, MP4.getHeader(0))
                || (check(magic, MP4.getHeader(1)) && check(magic, MP4.getHeader(2))
                && (check(magic, MP4.getHeader(3)) || check(magic, MP4.getHeader(4)) || check(magic, MP4.getHeader(5))
                || check(magic, MP4.getHeader(6)) || check(magic, MP4.getHeader(7)) || check(magic, MP4.getHeader(8))
                || check(magic, MP4.getHeader(9))))) {
            // Reached, for example, by 00 00 00 20 followed by ftyp at offset 4 and isom at offset
            // 8: entries 1, 2 and 5 match. A box size of 256 or more makes byte 2 non-zero, fails
            // entry 1 and falls through.
            return MP4;
        }
        if (check(magic, MIDI.getHeader())) {
            return MIDI;
        }
        // Runs after MP4, so an ftyp box carrying one of MP4's brands never reaches this test.
        if (check(magic, QUICKTIME.getHeader(0)) || check(magic, QUICKTIME.getHeader(1)) || check(magic, QUICKTIME.getHeader(2))
                || check(magic, QUICKTIME.getHeader(3)) || check(magic, QUICKTIME.getHeader(4))) {
            return QUICKTIME;
        }
        // WEBP, also held in a RIFF container, was already matched near the top by its form type
        // alone.
        if (check(magic, RIFF.getHeader())) {
            if (check(magic, AVI.getHeader())) {
                return AVI;
            }
            if (check(magic, WAV.getHeader())) {
                return WAV;
            }
            if (check(magic, QCELP.getHeader())) {
                return QCELP;
            }
        }
        if (check(magic, WMV.getHeader())) {
            return WMV;
        }
        if (check(magic, MPEG.getHeader(0)) || check(magic, MPEG.getHeader(1))) {
            return MPEG;
        }
        if (check(magic, THREE_GPP.getHeader())) {
            return THREE_GPP;
        }
        // MP3 check with ID3 prefix, if any
        for (int ofs = 0; ofs < 2 && ofs < magic.length - 16; ofs++) {
            // The loop runs only while ofs < magic.length - 16: a 17-byte input tries offset 0, 18
            // bytes or more try offsets 0 and 1, and 16 bytes or fewer skip the ID3 test.
            if (check(magic, new HeaderWithOffset(MP3.getHeader(0).header, ofs))) {
                return MP3;
            }
        }
        if (check(magic, PDF.getHeader())) {
            return PDF;
        }
        if (check(magic, EXE.getHeader())) {
            return EXE;
        }
        if (check(magic, RTF.getHeader())) {
            return RTF;
        }
        // The OLE container signature alone does not tell DOC, XLS and the other Office formats
        // apart; detect(File, String) refines this result from the extension.
        if (check(magic, OLECF.getHeader())) {
            return OLECF;
        }
        if (check(magic, JP2.getHeader())) {
            return JP2;
        }
        if (check(magic, ICO.getHeader())) {
            return ICO;
        }
        if (check(magic, JAVA_SER.getHeader())) {
            return JAVA_SER;
        }
        if (check(magic, ITENC.getHeader())) {
            return ITENC;
        }
        if (check(magic, XML.getHeader())) {
            return XML;
        }
        return FileType.UNKNOWN;
    }

    /**
     * An empty mask selects plain comparison in the three-argument form.
     */
    private static boolean check(byte[] m, HeaderWithOffset h) {
        return check(m, h, new byte[0]);
    }

    /**
     * Compares each expected value with the content byte at offset + i, masked with 0xFF so that a
     * byte such as (byte) 0xFF, which is -1 in Java, equals the expected 255; a non-empty mask is
     * also ANDed in and must be at least as long as the header.
     */
    private static boolean check(byte[] m, HeaderWithOffset h, byte[] mask) {
        // A signature that would run past the available bytes cannot match; the 28-byte EPUB
        // pattern at offset 30 needs at least 58 bytes.
        if (h.offset + h.header.length > m.length) {
            return false;
        }
        for (int i = 0; i < h.header.length; i++) {
            if (mask.length > 0) {
                if (h.header[i] != (m[i + h.offset] & mask[i] & 0xFF)) {
                    return false;
                }
            } else if (h.header[i] != (m[i + h.offset] & 0xFF)) {
                return false;
            }
        }
        return true;
    }

    @Deprecated
    private static boolean checkNew(byte[] m, HeaderWithOffset h, byte[] mask) {
        if (h.offset + h.header.length > m.length) {
            return false;
        }
        for (int i = 0; i < h.header.length; i++) {
            int off = h.offset + i;
            byte bmask = (byte) ((mask.length > 0) ? mask[i] : 0xFF);
            if (h.header[i] != (m[off] & bmask)) {
                return false;
            }
        }
        return true;
    }

    /**
     * detect more specific zip subtype, for instance MSOOXML 2007+
     * @param fileOrDir
     * @return UNKNOWN - when no zip subtype detected
     */
    private static FileType detectZipSubtype(File fileOrDir) throws IOException {
        FileType ret = FileType.UNKNOWN;
        // Returns the OOXML result unchanged, UNKNOWN when none of the Office root folders is
        // present.
        FileType subret = detectTrueMSOOXMLTypeZip(fileOrDir);
        if (subret != FileType.UNKNOWN) {
            ret = subret;
        }
        return ret;
    }

    private static FileType detectTrueMSOOXMLTypeZip(File zipfile) throws IOException {
        // The archive is closed by try-with-resources; only ZipException is absorbed below, and
        // other IOExceptions from opening or reading propagate to the caller of detect.
        try (ZipFile zip = new ZipFile(zipfile)) {
            // Without this root entry the archive is not treated as Office, even if it has a word
            // folder.
            if (null != zip.getEntry("[Content_Types].xml")) {
                // docx/_rels/.rels -> /word/document.xml
                // xlsx/_rels/.rels -> /xl/workbook.xml
                // pptx/_rels/.rels -> /ppt/presentation.xml    
                Collection<String> rootDirs = getRootDirs(zip);
                // The first match wins in this order, so an archive with both word and xl root
                // folders is DOCX.
                if (rootDirs.contains("word")) {
                    return FileType.DOCX;
                }
                if (rootDirs.contains("xl")) {
                    return FileType.XLSX;
                }
                if (rootDirs.contains("ppt")) {
                    return FileType.PPTX;
                }
                if (rootDirs.contains("visio")) {
                    return FileType.VSDX;
                }
            }
        } catch (ZipException e) {
            // not a readable zip archive
        }
        return FileType.UNKNOWN;
    }

    /* the root directory names of a zip archive, e.g. docx: word */
    private static Collection<String> getRootDirs(ZipFile zip) {
        // Collects the first path segment of each entry, so word/document.xml gives word; names
        // without a slash count only when the entry is a directory, so [Content_Types].xml adds
        // nothing.
        final HashSet<String> ret = new HashSet<>();
        Enumeration<? extends ZipEntry> en = zip.entries();
        while (en.hasMoreElements()) {
            ZipEntry entry = en.nextElement();
            String entryName = entry.getName();
            int pos = entryName.indexOf('/');
            if (pos > 0) {
                String dir = entryName.substring(0, pos);
                if (entry.getName().startsWith(entryName)) {
                    ret.add(dir);
                }
            } else if (entry.isDirectory()) {
                ret.add(entryName);
            }
        }
        return ret;
    }

    // RFC822
    private static boolean looksLikeMailHeader(byte[] magic) {
        // Decodes the read bytes as ISO-8859-1, one character per byte, so any byte sequence
        // decodes; the pattern needs at least one character other than whitespace and colon, then
        // a colon, at the very start: "From: a" matches, " From:" and ":x" do not.
        ByteBuffer bytes = ByteBuffer.wrap(magic, 0, magic.length);
        String hdr = StandardCharsets.ISO_8859_1.decode(bytes).toString();
        return MIME_FIELD_PAT.matcher(hdr).lookingAt();
    }

    private static FileType detectEML(InputStream bin) throws IOException {
        if (bin.markSupported()) {
            // After the reset in detect() the stream is back at its start, so marking again here
            // puts the mark at the start with a 32 KiB read limit. The earlier 262-byte mark would
            // be invalidated by the longer read below, and the final reset in detect() relies on
            // this mark.
            bin.mark(MAGIC_EML_LENGTH);
        }
        // Reads up to 32768 bytes from the start; any unfilled space stays zero and cannot form
        // the blank-line sequence.
        byte[] emlBuffer = new byte[MAGIC_EML_LENGTH];
        bin.read(emlBuffer);
        // The first CR LF CR LF ends the header block. For "From: a\r\nMIME-Version:
        // 1.0\r\n\r\nbody" posLF is 26, so only the two header lines are examined.
        int posLF = Bytes.indexOf(emlBuffer, new byte[]{0x0D, 0x0A, 0x0D, 0x0A});
        if (posLF >= 0) {
            ByteBuffer bytes = ByteBuffer.wrap(emlBuffer, 0, posLF);
            // Lowercasing lets the field name match in any case, and the split accepts both CR LF
            // and bare LF line ends.
            String eml = StandardCharsets.ISO_8859_1.decode(bytes).toString().toLowerCase();
            String[] lines = eml.split("\\r?\\n");
            // The field must begin its line; a line starting with whitespace or any other text
            // does not count.
            boolean foundMime = Arrays.stream(lines).anyMatch((line) -> {
                return line.startsWith("mime-version:");
            });
            if (foundMime) {
                return FileType.EML;
            }
        }
        // Mail-like content with no end of header block within the limit, or with no MIME-Version
        // line, stays UNKNOWN.
        return FileType.UNKNOWN;
    }

}
