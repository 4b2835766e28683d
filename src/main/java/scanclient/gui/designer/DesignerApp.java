package scanclient.gui.designer;

import com.miriria.extract.tess.TesseractEngineHelper;
import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.PagePosition;
import com.miriria.tc.model.object.RecognitionEngine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;

import scanclient.AppConfig;
import scanclient.ScanClientApp;
import scanclient.comm.ConfigConst;
import scanclient.dtkbarcode.DTKBarcodeReader4;
import scanclient.gui.admin.model.IEntityDialog;
import scanclient.gui.model.GuiModels;
import scanclient.gui.viewer.AsyncPageViewer;
import scanclient.model.BatchPersistConst;
import scanclient.model.ImageManipulation;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.Page;
import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.OCRProfile;
import scanclient.model.meta.EntityPropertySetters;
import scanclient.model.remote.OfflineSessionManager;
import scanclient.model.remote.Remote;
import scanclient.util.CommonInitUtils;
import scanclient.util.ImageUtils_OpenCV;
import scanclient.util.OsUtils;

import daltetec.cognition.util.ClientFeatureEvaluator;
import daltetec.gui.theme.ThemeManager;
import daltetec.model.cognition.CDocument;
import daltetec.model.cognition.CGroup;
import daltetec.model.cognition.CPage;
import daltetec.model.cognition.ClassificationProject;
import daltetec.model.cognition.ImageRef;
import daltetec.model.cognition.VisualClassifier;
import daltetec.model.cognition.VisualTrainImage;

public class DesignerApp extends Application {
  ClassificationDesignerPanel designer;

  private JFrame costasSetup(IEntityDialog dlg, Remote remote) {
    designer = new ClassificationDesignerPanel();

    File baseDir = new File(settingStrings[7]);
    baseDir.mkdirs();
    
    ClassificationProject project = new ClassificationProject(baseDir);
    
    // Create LocalFileSystemFileProvider with ClassificationProject's base directory
    LocalFileSystemFileProvider fileProvider = new LocalFileSystemFileProvider(
        project.getBaseDir());
    
    designer.init(createMockSetupData(), dlg, fileProvider, 
        connectToServer ? remote::locateZoneInImage : 
        ClientFeatureEvaluator.getInstance()::evaluate, 
        null,
        true);
    designer.applyTheme(ThemeManager.getInstance().getCurrentTheme());
    designer.translate();
    
    // Create initial groups and documents (without pages initially)
    List<CGroup> groups = MockData.getCGroups(1, 1);
    
    int pageCounter = 0;
    
    // Add random pages to each document
    for (CGroup group : groups) {
      for (CDocument cDocument : group.getDocuments()) {
        List<Page> docPages = MockData.getRandomImages(2, fileProvider);
        
        for (Page page : docPages) {
          pageCounter++;
          CPage cPage = new CPage(settingStrings[9] + pageCounter, 
              PagePosition.Any);
          
          cDocument.addPage(cPage);
          
          // Add training examples for the first visual classifier
          VisualClassifier defaultClassifier = project.getVisualClassifiers().get(0);
          VisualTrainImage trainImage = 
              new VisualTrainImage(ImageRef.of(page.getFileName()));
          project.addTrainImage(defaultClassifier, cPage.getClsId(), trainImage);
        }
      }
    }
    
    designer.setProject(project, groups);
    
    designer.setActionListener(this::designerActionPerformed);

    JFrame frame = new JFrame();
    frame.setTitle(settingStrings[14]);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        Application.getInstance().exit();
      }
    });

    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(designer, settingStrings[8]);
    return frame;
  }

  @Override
  protected void startup() {
    ImageUtils_OpenCV.init();

    String logConfig = ConfigConst
        .getProperty(settingStrings[10]);
    CommonInitUtils.initLog4J(logConfig, null);
    if (logConfig != null) {
      AppConfig.setLogConfigPath(logConfig);
    }

    AppConfig.loadConfiguration();
    AppConfig.applyConfiguration();

    BatchPersistConst.init(AppConfig.getBatchRootDir(),
        AppConfig.getBatchWorkDir(),
        AppConfig.getBatchArchiveDir(),
        false);

    GuiModels.init(false);

    ScanClientApp.commonAsyncStartup(false);
    ScanClientApp.commonStartup();

    Remote remote = null;

    if (connectToServer) {
      try {
        OfflineSessionManager.initialize();
        
        Remote.preInit();
 
        remote = Remote.newInstance(settingStrings[3]);
        remote.login(settingStrings[13], "");
        remote.start();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    if (OsUtils.isPlatform(OsUtils.OperatingSystemType.WINDOWS)) {
      ImageUtils_OpenCV.init();
      if (ImageUtils_OpenCV.isAvailable()) {
        ImageUtils_OpenCV imageOCV = ImageUtils_OpenCV.getInstance();

        ImageManipulation.initBlackBorderRemoval(imageOCV);
        ImageManipulation.initImageRotation(imageOCV);
      }
    }

    JFrame mainFrame = createFrame(remote);
    AppConfig.setMainFrame(mainFrame);

    AppConfig.setApplication(this);

    mainFrame.setLocationByPlatform(true);
    mainFrame.setSize(new Dimension(900, 700));
    mainFrame.setVisible(true);
  }

  @Override
  public void exit(EventObject event) {
    designer.close();
    System.exit(0);
  }

  // <editor-fold defaultstate="collapsed" desc="Mocks">
  JFrame createFrame(Remote remote) {
    IEntityDialog dlg = new IEntityDialog() {
      @Override
      public boolean isAllowModifications() {
        return true;
      }

      @Override
      public String getNotificationString() {
        return notificationText;
      }

    };

    JFrame frame = costasSetup(dlg, remote);
    return frame;
  }

  public void designerActionPerformed(ActionEvent event) {
    ClassificationDesignerPanel source = (ClassificationDesignerPanel) event.getSource();
    if (event.getActionCommand().equals(settingStrings[12])) {
    }
  }

  ObservableJobSetupData createMockSetupData() {
    ObservableJobSetupData setupData = new ObservableJobSetupData();
    BarcodeRecognitionProfile brp = new BarcodeRecognitionProfile();
    EntityPropertySetters.setUuid(brp, settingStrings[11]);
    brp.setName(settingStrings[16]);
    brp.setEngine(RecognitionEngine.DEFAULT_BARCODE_READER);
    brp.setTypes(new HashSet<>(Arrays.asList(
        BarcodeType.Code_39_Extended,
        BarcodeType.Code_128,
        BarcodeType.Code_93,
        BarcodeType.PDF_417,
        BarcodeType.QR
    )));
    brp.setOrientations(new HashSet<>(Arrays.asList(
        BarcodeOrientation.LeftToRight
    )));
    setupData.recognitionProfiles.add(brp);
    
    OCRProfile tesseractProfile = new OCRProfile();
    tesseractProfile.setEngine(RecognitionEngine.OCR_TESSERACT);
    tesseractProfile.addParameter(settingStrings[5], settingStrings[1]);
    EntityPropertySetters.setUuid(tesseractProfile, settingStrings[6]);
    tesseractProfile.setName(settingStrings[4]);
    setupData.recognitionProfiles.add(tesseractProfile);
    
    OCRProfile nuanceProfile = new OCRProfile();
    nuanceProfile.setEngine(RecognitionEngine.OCR_NUANCE);
    EntityPropertySetters.setUuid(nuanceProfile, settingStrings[15]);
    nuanceProfile.setName(settingStrings[2]);

    return setupData;
  }
  // </editor-fold>

  /**
   * Main method launching the application.
   */
  public static void main(String[] args) throws Exception {
    DTKBarcodeReader4.init();

    TesseractEngineHelper.initialize(new File(settingStrings[0]));

    SwingUtilities.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Tuning viewer appearance...
        System.setProperty(launchProperties[1], launchProperties[0]);
        System.setProperty(launchProperties[2],
            Integer.toString(Color.yellow.getRGB()));
        AsyncPageViewer.CLR_BACKGDOUND_ITEM_HOVER =
            new Color(20, 200, 200, 50);

        Application.launch(DesignerApp.class, args);
      }
    });
  }

  static boolean connectToServer = false;

  // Per-position XOR masks of the packed string tables below
  private static final int[] SETTING_MASK = {11, 102, 95, 59, 50, 82, 119};
  private static final int[] DIALOG_MASK = {43, 3, 108, 84, 62, 97, 50};
  private static final int[] LAUNCH_MASK = {2, 47, 67, 71, 8, 5, 4};

  private static final String[] settingStrings = new String[17];
  static {
    int index = unpack(settingStrings, 0, "", '/', 72, SETTING_MASK);
    unpack(settingStrings, index, "", '$', 106, SETTING_MASK);
  }
  private static final String notificationText = decode("", 44, DIALOG_MASK);
  private static final String[] launchProperties = new String[3];
  static {
    unpack(launchProperties, 0, "", '\u0007', 55, LAUNCH_MASK);
  }

  /**
   * Splits a packed table into chunks (the first chunk length is given, each
   * following length is stored in the char after the previous chunk), decodes
   * each chunk into target starting at index and returns the next free index.
   */
  private static int unpack(String[] target, int index, String packed,
      int chunkLength, int key, int[] mask) {
    int pos = -1;
    while (true) {
      pos++;
      target[index++] = decode(packed.substring(pos, pos + chunkLength), key, mask);
      if ((pos += chunkLength) < packed.length()) {
        chunkLength = packed.charAt(pos);
      } else {
        return index;
      }
    }
  }

  private static String decode(String chunk, int key, int[] mask) {
    char[] chars = chunk.toCharArray();
    for (int m = 0; m < chars.length; m++) {
      chars[m] = (char) (chars[m] ^ (key ^ mask[m % 7]));
    }
    return new String(chars).intern();
  }
}
