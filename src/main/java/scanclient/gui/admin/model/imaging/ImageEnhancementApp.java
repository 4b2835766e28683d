package scanclient.gui.admin.model.imaging;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.EventObject;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;

import scanclient.AppConfig;
import scanclient.ScanClientApp;
import scanclient.comm.ConfigConst;
import scanclient.dtkbarcode.DTKBarcodeReader4;
import scanclient.gui.model.AccessRights;
import scanclient.gui.viewer.AsyncPageViewer;
import scanclient.model.BatchPersistConst;
import scanclient.model.ImageManipulation;
import scanclient.model.pdf.Pdf2Tiff;
import scanclient.model.pdf.Pdf2Tiff_PDFium;
import scanclient.model.pdf.PdfRenderer_PDFium;
import scanclient.util.CommonInitUtils;
import scanclient.util.ImageUtils_OpenCV;
import scanclient.util.OsUtils;

import daltetec.model.imaging.ImageEnhancementProfile;
import daltetec.model.imaging.ImageOperationCrop;

public class ImageEnhancementApp extends Application {

    ImageEnhancementProfileEditDialog dlg;
    ImageEnhancementProfileImageTestPanel imageTestPanel;

    @Override
    protected void startup() {
        ImageUtils_OpenCV.init();

        String log4JCfg = ConfigConst.getProperty(stringTable[1]);
        CommonInitUtils.initLog4J(log4JCfg, null);
        if (log4JCfg != null) {
            AppConfig.setLog4JConfig(log4JCfg);
        }
        AppConfig.init();
        AppConfig.initDefaults();

        BatchPersistConst.init(AppConfig.getBatchPersistRoot(), AppConfig.getBatchPersistFormat(), AppConfig.getBatchPersistOptions(), false);

        AccessRights.init(false);
        ScanClientApp.commonAsyncStartup(false);

        ScanClientApp.commonStartup();

        if (OsUtils.isPlatform(OsUtils.OperatingSystemType.WINDOWS)) {
            ImageUtils_OpenCV.init();
            if (ImageUtils_OpenCV.isAvailable()) {
                ImageUtils_OpenCV ocvInstance = ImageUtils_OpenCV.getInstance();
                ImageManipulation.initBlackBorderRemoval(ocvInstance);
                ImageManipulation.initImageRotation(ocvInstance);
            }
        }

        dlg = new ImageEnhancementProfileEditDialog(null, true, null, new File(stringTable[0]));
        ImageEnhancementProfile ie = new ImageEnhancementProfile();
        ie.addOperation(new ImageOperationCrop());
        dlg.setImageEnhancementProfile(ie, true);

        dlg.setLocationByPlatform(true);
        dlg.setSize(new Dimension(900, 700));
        dlg.setVisible(true);
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    @Override
    public void exit(EventObject event) {
        System.exit(0);
    }

    public static void main(String[] args) throws Exception {
        DTKBarcodeReader4.init();
        PdfRenderer_PDFium.initSingleton(null, false);
        Pdf2Tiff_PDFium.initialize();
        Pdf2Tiff.setImplClass(Pdf2Tiff_PDFium.class);

        SwingUtilities.invokeAndWait(new Runnable() {

            private static final String[] startupProperties;

            // decodes the string table: chunks of characters XOR-ed with a rotating key
            static {
                String[] table = new String[3];
                int count = 0;
                String encoded = "";
                int encodedLength = "".length();
                char chunkLength = '\u0007';
                int offset = -1;
                while (true) {
                    offset++;
                    char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
                    for (int k = 0; k < chars.length; k++) {
                        int key;
                        switch (k % 7) {
                            case 0:
                                key = 31;
                                break;
                            case 1:
                                key = 124;
                                break;
                            case 2:
                                key = 7;
                                break;
                            case 3:
                                key = 105;
                                break;
                            case 4:
                                key = 4;
                                break;
                            case 5:
                                key = 29;
                                break;
                            default:
                                key = 94;
                                break;
                        }
                        chars[k] = (char) (chars[k] ^ (124 ^ key));
                    }
                    table[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                    } else {
                        break;
                    }
                }
                startupProperties = table;
            }

            @Override
            public void run() {
                System.setProperty(startupProperties[2], startupProperties[0]);
                System.setProperty(startupProperties[1], Integer.toString(Color.yellow.getRGB()));
                AsyncPageViewer.CLR_BACKGDOUND_ITEM_HOVER = new Color(20, 200, 200, 50);

                Application.launch(ImageEnhancementApp.class, args);
            }
        });
    }

    private static final String[] stringTable;

    // decodes the string table: chunks of characters XOR-ed with a rotating key
    static {
        String[] table = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 6;
                        break;
                    case 3:
                        key = 61;
                        break;
                    case 4:
                        key = 48;
                        break;
                    case 5:
                        key = 26;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (4 ^ key));
            }
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        stringTable = table;
    }
}
