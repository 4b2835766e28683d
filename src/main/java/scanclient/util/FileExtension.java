package scanclient.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * When working with files, the extension is usually the endpoint of interest.
 * These extensions are registered with imageIO when proper jars are in the
 * classpath, but the format names are not readily accessible. This class is
 * intended to provide a source of extensions.
 */
public class FileExtension 
{
    
    
    public static final List<String> SUPPORTED_IMAGE_EXTENSIONS = Collections.synchronizedList(new ArrayList<String>());
    static
    {
        for(String suffix : ImageIO.getReaderFileSuffixes())
        {
            if(suffix.trim().length() > 0)
            {
                SUPPORTED_IMAGE_EXTENSIONS.add(suffix);
            }
        }
    }
    
    public static final List<String> SUPPORTED_MSOFFICE_EXTENSIONS = Collections.synchronizedList(new ArrayList<String>());
    static
    {
        for(FileType.MimeType type : FileType.SUPPORTED_MSOFFICE_MIMETYPES)
        {
            SUPPORTED_MSOFFICE_EXTENSIONS.add(type.getDefaultExt());
        }
    }
    
    public static final List<String> SUPPORTED_DOCUMENT_EXTENSIONS = Collections.synchronizedList(new ArrayList<String>());
    static
    {
        SUPPORTED_DOCUMENT_EXTENSIONS.add("pdf");
        SUPPORTED_DOCUMENT_EXTENSIONS.addAll(SUPPORTED_MSOFFICE_EXTENSIONS);
    }
    
    public static final List<String> SUPPORTED_FILE_EXTENSIONS = Collections.synchronizedList(new ArrayList<String>());
    static
    {
        SUPPORTED_FILE_EXTENSIONS.addAll(SUPPORTED_IMAGE_EXTENSIONS);
        SUPPORTED_FILE_EXTENSIONS.addAll(SUPPORTED_DOCUMENT_EXTENSIONS);
    }
    
    
}
