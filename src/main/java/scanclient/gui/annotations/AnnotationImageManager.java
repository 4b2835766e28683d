package scanclient.gui.annotations;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.model.Page;
import scanclient.util.ImageUtils;
import scanclient.util.crypt.ScanFileCipher;

import daltetec.util.SafeMethods;

/**
 * Manages and provides images used in annotations.
 * 
 * Loading of images is delegated to DefaultImageResolver, which combines
 * the rubber stamp archive with custom images cached on top of
 * SpoolFolderImageResolver.
 */
public class AnnotationImageManager implements AnnotationImageResolver {
    
    private static Logger logger;
    private static AnnotationImageManager instance;
    
    private DefaultImageResolver imageResolver;
    private ArchiveFileImageResolver archiveImageResolver;
    private SpoolFolderImageResolver spoolImageResolver = new SpoolFolderImageResolver();
    private CachingImageResolver customImagesCache;
    
    private AnnotationImageManager() {
        customImagesCache = new CachingImageResolver(spoolImageResolver);
        archiveImageResolver = new ArchiveFileImageResolver();
        imageResolver = new DefaultImageResolver(customImagesCache, archiveImageResolver);
    }
    
    public void setRubberStampArchiveFile(File rubberStamps) {
        archiveImageResolver.setFile(rubberStamps, true);
    }
    
    public static AnnotationImageManager getInstance() {
        if (instance == null) {
            instance = new AnnotationImageManager();
            instance.setRubberStampArchiveFile(RubberStampUtil.getRubberStampsFile());
        }
        
        return instance;
    }

    public ArrayList<String> getAvailableImagePaths() {
        
        ArrayList<String> availablePaths = new ArrayList<String>();
        
        setRubberStampArchiveFile(RubberStampUtil.getRubberStampsFile());
        Set<String> rubberStampPaths = archiveImageResolver.getPaths();
        for (String path : rubberStampPaths) {
            availablePaths.add(strings[2] + path);
        }
        for (String path : RubberStampUtil.getTextStamps()) {
            availablePaths.add(strings[0] + path);
        }
        
        return availablePaths;
    }
    
    public String addCustomImage(BufferedImage image) {
        String path = customImagesCache.addCustomImage(image);
        return strings[1] + path;
    }
    
    /*
     * Saves a cached custom image into the page's folder unless it has
     * already been saved there.
     */
    public void saveCustomImage(String imagePath, Page page) {
        
        logger.debug(String.format(strings[6], imagePath));
        String baseFolder = page.getBaseFolder() + strings[3];
        File fDir = new File(baseFolder);
        
        if (!fDir.exists()){
            fDir.mkdirs();
        }
        
        File file = new File(fDir, imagePath + strings[4]);
        if (file.exists()) {
            return;
        }
        
        BufferedImage image = (BufferedImage)customImagesCache.getImage(imagePath);
        OutputStream os = null;
        
        try {
            if (AppConfig.isEncryptionEnabled()) {
                os = ScanFileCipher.newEncryptingOutputStream(file);
            } else {
                os = new FileOutputStream(file);
            }
            ImageUtils.saveTiff(os, image, (String) null);
            os.close();
            os = null;
        } catch (Exception ex) {
            SafeMethods.close(os);
            file.delete();
            throw new RuntimeException(ex);
        } finally {
            SafeMethods.close(os);
        }
    }
    
    public Image getImage(String imagePath) {
        return imageResolver.getImage(imagePath);
    }


    private static final String[] strings;

    // Decodes the string table used by this class and sets up the logger.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        decode:
        while (true) {
            int key = 95;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 105;
                            break;
                        case 1:
                            mask = 8;
                            break;
                        case 2:
                            mask = 122;
                            break;
                        case 3:
                            mask = 119;
                            break;
                        case 4:
                            mask = 108;
                            break;
                        case 5:
                            mask = 91;
                            break;
                        default:
                            mask = 100;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos < dataLength) {
                    chunkLength = data.charAt(pos);
                    if (stage != 0) {
                        continue decode;
                    }
                } else if (stage == 0) {
                    strings = decoded;
                    logger = Logger.getLogger(strings[5]);
                    break decode;
                } else {
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u0016';
                    pos = -1;
                }
                key = 48;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
}
