package scanclient.gui.designer;

import com.miriria.scanserver.clientapi.ScanClientApiException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;
import java.util.Optional;

import javax.xml.bind.DatatypeConverter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.opencv.core.Mat;

import scanclient.AppConfig;
import scanclient.model.index.FeatureZone;
import scanclient.model.index.KeywordZone;
import scanclient.model.index.OCRProfile;
import scanclient.util.ObjUtils;

import daltetec.cognition.util.ClientFeatureEvaluator;
import daltetec.cognition.util.FilePreProcessing;
import daltetec.graphics.Freeable;
import daltetec.graphics.MatWrapper;
import daltetec.model.cognition.FeatureZoneEvaluator;
import daltetec.model.cognition.Match;
import daltetec.model.ocr.OcrPage;
import daltetec.util.StopwatchEx;

/** FeatureZoneEvaluator implementation used by the Designer.
 *
 * Important: this performs OCR calls and caches their results on disk.
 */
public class DesignerFeatureZoneEvaluator implements FeatureZoneEvaluator {

    private static final Logger logger;

    final private Path cacheDir;

    private static String TESTING_CACHE_DIR;

    public DesignerFeatureZoneEvaluator(Path pathToDirForTestData){

        Objects.requireNonNull(pathToDirForTestData,STRINGS[13]);
        if(!pathToDirForTestData.toFile().exists()){
            throw new IllegalArgumentException(STRINGS[1]+pathToDirForTestData);
        }

        cacheDir = pathToDirForTestData.resolve(TESTING_CACHE_DIR);
        logger.debug(STRINGS[14],cacheDir);

        cacheDir.toFile().mkdirs();

    }


    /** Evaluate a feature zone
     *
     * @param image Image in which feature is contained
     * @param zone  Feature definition
     * @return the match, or empty if this zone type cannot be evaluated
     */
    @Override
    public Optional<Match> evaluate(MatWrapper image, FeatureZone zone) {

        if(zone.getRecognitionProfile().isCanBeEvaluatedOnCLJava()) {
            // code is shared between CL and here so we can just use that
            return ClientFeatureEvaluator.getInstance().evaluate(image,zone);
        }

        if (zone instanceof KeywordZone){
            return evaluateKeywordZone(image,(KeywordZone)zone);
        }

        //TODO implement more FeatureZones
        return Optional.empty();

    }


    private Optional<Match> evaluateKeywordZone(MatWrapper image, KeywordZone zone) {

        try {
            OCRProfile ocrProfile = (OCRProfile)(zone.getRecognitionProfile());
            OcrPage ocrPage = getOcr(image, ocrProfile).toReadingOrder();

            final String ocrAsString = ocrPage.getAsString(zone.getRectD(), true);

            Optional<Match> matchOp = ClientFeatureEvaluator.getInstance().matchKeyword(zone, ocrAsString);

            if (matchOp.isPresent()) {
                matchOp.get().ocrData = ocrPage;
            }else{
                 matchOp = Optional.of(new Match(null,0.0));
                matchOp.get().ocrData = ocrPage;
            }
            return matchOp;
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    private OcrPage getOcr(MatWrapper image, OCRProfile profile){
        try{
            String hash = hashRequest(image,profile);

            OcrPage ocrPageFromFile = getCached(hash);
            if(ocrPageFromFile == null){
                OcrPage ocr = AppConfig.getServerConnection().performOCR(image, profile);
                if(ocr!=null){

                    logger.debug(STRINGS[12],hash);
                    cacheOCR(ocr, hash);
                }
                return ocr;
            } else {
                logger.debug(STRINGS[8], hash);
                return ocrPageFromFile;
            }

        } catch (ScanClientApiException | NoSuchAlgorithmException | IOException e) {
            throw new RuntimeException(e);
        }
    }

   public OcrPage getOcr(File imageFile, OCRProfile profile){

        Freeable.Guard finalize = Freeable.Guard.get();
        try {

            final MatWrapper matWrapper = finalize.add(FilePreProcessing.preprocessFiles(imageFile, FilePreProcessing.PreprocessProfile.EMPTY_PROFILE,false));
            matWrapper.sourceFilename = imageFile.getAbsolutePath();
            return this.getOcr(matWrapper,profile);
        } finally {
            finalize.free();
        }

   }



    private OcrPage getCached(String hash) {

        File potentialCache =  cacheDir.resolve(hash+STRINGS[6]).toFile();

        try {
            if(!potentialCache.exists()) {
                return null;
            }

            chrono.start(STRINGS[3]);
            OcrPage ocrPage = (OcrPage) ObjUtils.objFromXml(potentialCache);
            long timeInMillis = chrono.stop(STRINGS[2]);


            logger.debug(STRINGS[7],timeInMillis,chrono.getAverage(STRINGS[2]));

            return ocrPage;

        } catch (IOException e) {
           throw new RuntimeException(e);
        }

    }

    private void cacheOCR(OcrPage ocr, String hash) {

        File targetFile =  cacheDir.resolve(hash+STRINGS[10]).toFile();

        try{
            chrono.start(STRINGS[5]);
            ObjUtils.objToXml(ocr,targetFile);
            long timeMillis = chrono.stop(STRINGS[11]);


            logger.debug(STRINGS[16],timeMillis,chrono.getAverage(STRINGS[11]));



        } catch (IOException e) {
            // a failed cache write is ignored
        }
    }



    private StopwatchEx chrono = new StopwatchEx();
    private static final String[] STRINGS;

    // decodes the class's string table and initializes the static fields
    static {
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0007';
        int position = -1;
        outer: while (true) {
            int key = 58;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int unusedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                char[] buffer = chars;
                int currentKey = key;
                int index = 0;
                while (true) {
                    int remaining = charCount;
                    char[] unusedBuffer = buffer;
                    int unusedKey = currentKey;
                    charCount = remaining;
                    if (remaining <= index) {
                        String value = new String(buffer).intern();
                        int unusedCount = charCount;
                        switch (currentMode) {
                            case 0:
                                decoded[count++] = value;
                                if ((position += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(position);
                                    break;
                                }
                                STRINGS = decoded;
                                logger = LogManager.getLogger(DesignerFeatureZoneEvaluator.class);
                                TESTING_CACHE_DIR = DesignerFeatureZoneEvaluator.STRINGS[4];
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((position += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(position);
                                    continue outer;
                                }
                                data = "";
                                dataLength = ""
                                        .length();
                                chunkLength = '\u0003';
                                position = -1;
                                break;
                        }
                        key = 97;
                        position++;
                        chunk = data.substring(position, position + chunkLength);
                        mode = 0;
                        break;
                    }
                    char[] target = buffer;
                    int mixKey = currentKey;
                    int charIndex = index;
                    char original = target[charIndex];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 33;
                            break;
                        case 1:
                            salt = 96;
                            break;
                        case 2:
                            salt = 87;
                            break;
                        case 3:
                            salt = 27;
                            break;
                        case 4:
                            salt = 17;
                            break;
                        case 5:
                            salt = 115;
                            break;
                        default:
                            salt = 122;
                            break;
                    }
                    target[charIndex] = (char) (original ^ (mixKey ^ salt));
                    index++;
                }
            }
        }
    }

    public String hashRequest(MatWrapper image, OCRProfile profile) throws NoSuchAlgorithmException {
         chrono.start(STRINGS[9]);
        MessageDigest digester = MessageDigest.getInstance(STRINGS[15]);


        Mat imageMat = image.mat();
        byte[] byteArr = new byte[(int)(imageMat.total() * imageMat.channels())];
        imageMat.get(0,0,byteArr);
        digester.update(byteArr);

        digester.update(profile.getUniqueHashForParameters().getBytes(StandardCharsets.UTF_8));
        String hash = DatatypeConverter.printHexBinary(digester.digest()).toUpperCase();
        chrono.stop(STRINGS[0]);
        return hash;
    }
}
