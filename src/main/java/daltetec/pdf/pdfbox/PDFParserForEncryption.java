/*
 * Opens a password-protected PDF file with a PDFBox parser whose initial parse is replaced, so
 * that the catalog and the objects reachable from it are read right away and the document is
 * marked decrypted before it is returned. A buffered file reader and an in-memory scratch file
 * feed the parser. If any step throws IOException, the scratch file is closed first, then the
 * reader, and the exception is rethrown.
 */
package daltetec.pdf.pdfbox;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.io.RandomAccessBufferedFileInputStream;
import org.apache.pdfbox.io.ScratchFile;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

/**
 * PDFParserで暗号化を元に戻す
 *
 */
public class PDFParserForEncryption {

    /**
     * Returns the parsed document. On success, neither the reader nor the scratch file is closed
     * in this method.
     */
    public static PDDocument load(File file, String password) throws IOException {
        RandomAccessBufferedFileInputStream raf = new RandomAccessBufferedFileInputStream(file);

        try {
            // The main-memory-only setting makes the parser buffer its stream data on the heap
            // instead of in temporary files.
            ScratchFile scratchFile = new ScratchFile(MemoryUsageSetting.setupMainMemoryOnly());

            try {
                PDFParser parser = new PDFParser(raf, password, null, null, scratchFile) {
                    // This replaces the parser's initial parse; the objects are decrypted with the
                    // password given to the constructor while parseDictObjects reads them.
                    @Override
                    protected void initialParse() throws InvalidPasswordException, IOException {
                        COSDictionary trailer = retrieveTrailer();
                        COSBase root = parseTrailerValuesDynamically(trailer);
                        // A missing or non-dictionary root aborts the load, which then passes
                        // through both cleanup handlers.
                        if (!(root instanceof COSDictionary)) {
                            throw new IOException("Expected root dictionary, but got this: " + root);
                        }

                        COSDictionary rootDict = (COSDictionary)root;
                        if ((!isLenient() || rootDict.containsKey(COSName.TYPE))) {

                        } else {
                            // In lenient mode, a root without /Type is treated as the catalog
                            rootDict.setItem(COSName.TYPE, COSName.CATALOG);
                        }
                        parseDictObjects(rootDict, (COSName[]) null);
                        // The document is flagged as decrypted only after parseDictObjects has
                        // read every object reachable from the root.
                        document.setDecrypted();

                        initialParseDone = true;
                    }
                };

                parser.parse();
                return parser.getPDDocument();
            } catch(IOException e) {
                // Only this handler closes the scratch file. Rethrowing sends the exception to the
                // outer handler, which closes the reader, so a failure releases both.
                IOUtils.closeQuietly(scratchFile);
                throw e;
            }
        } catch (IOException e) {
            IOUtils.closeQuietly(raf);
            throw e;
        }
    }
}
