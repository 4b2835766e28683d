/*
 * Builds a source folder for the Tesseract engine, extracts it with TesseractEngineLoader and
 * checks the installed files and the language list. The folder holds a zip with the engine tree, a
 * tar.gz with one language's tessdata file, and an index.txt that names that archive.
 * checkGetTesseractFiles unpacks both into the extract folder and returns the engine directory. It
 * returns null when the source folder is missing.
 */
package daltetec.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

public class TesseractEngineLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void engineAndLanguageArchivesAreExtractedAndListed() throws Exception {
        File base = tmp.newFolder("base");
        File extract = tmp.newFolder("extract");
        // Entries sit under tesseract-ocr/, which becomes the install directory returned below.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(base, "tesseract-ocr.zip")))) {
            zos.putNextEntry(new ZipEntry("tesseract-ocr/tessdata/configs/pdf"));
            zos.write("tessedit_create_pdf 1".getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        File eng = new File(tmp.getRoot(), "eng.traineddata");
        Files.write(eng.toPath(), new byte[] { 1, 2, 3 });
        try (TarOutputStream tos = new TarOutputStream(new GZIPOutputStream(
                new FileOutputStream(new File(base, "tesseract-ocr-3.02.eng.tar.gz"))))) {
            TarEntry e = new TarEntry("tesseract-ocr/tessdata/eng.traineddata");
            // A tar header records the entry size before its data, so the size must be set to the
            // three bytes written.
            e.setSize(3);
            tos.putNextEntry(e);
            tos.write(Files.readAllBytes(eng.toPath()));
            tos.closeEntry();
        }
        // Fields are separated by semicolons: the English name, the archive file name and a short
        // code.
        Files.write(new File(base, "index.txt").toPath(),
                "English;tesseract-ocr-3.02.eng.tar.gz;en\n".getBytes(StandardCharsets.UTF_8));

        File install = TesseractEngineLoader.checkGetTesseractFiles(extract, base);

        assertEquals(new File(extract, "tesseract-ocr"), install);
        assertTrue(new File(install, "tessdata/configs/pdf").exists());
        assertEquals(3, new File(install, "tessdata/eng.traineddata").length());
        // The language list is read only after the extraction above. The expected id is eng rather
        // than the index's last column en, and the English name can only come from the index.
        TesseractLangSetting lang = TesseractEngineLoader.getAvailableLanguages().get(0);
        assertEquals("eng", lang.getLanguageId());
        assertEquals("English", lang.getEnglishName());
    }

    @Test
    public void withoutBaseFolderOrFilesTheEngineIsNotAvailable() throws Exception {
        // The source folder does not exist, so null is expected.
        assertNull(TesseractEngineLoader.checkGetTesseractFiles(tmp.newFolder("x"), new File(tmp.getRoot(), "missing")));
    }
}
