/*
 * Wraps an eDoc file path so the reader framework can open and close it. open only checks that the
 * file exists and close does nothing. Image access and import options throw
 * UnsupportedOperationException, and no save file is given. It reports itself as a file, not a
 * single image or combo.
 */
package scanclient.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This reader just be used internally. Its only job is to asid us in opening
 * and closing eDocs files
 */
public class EdocReader extends Reader 
{
    /**
     * The file !
     */
    private String fullPath = null;

    public EdocReader(String fullPath)
    {
        this.fullPath = fullPath;
    }
    
    @Override
    public BufferedImage getImage(int page, File td, boolean applyColorSpace) throws IOException
    {
        throw new UnsupportedOperationException("getImage not supported on EdocReader");
    }

    @Override
    public boolean isFile()
    {
        return true;
    }

    @Override
    public boolean isSingleImage()
    {
        return false;
    }

    @Override
    public boolean isCombo()
    {
        return false;
    }

    @Override
    public void open() throws IOException
    {
        // A missing file fails at open time, so later steps never receive a bad path.
        if(!(new File(this.fullPath).exists()))
        {
            throw new FileNotFoundException(String.format("File for eDoc %s not found", fullPath));
        }
    }

    @Override
    public void close()
    {
    }

    @Override
    public boolean applyImageImportOptions()
    {
        throw new UnsupportedOperationException("applyImageImportOptions not supported on EdocReader");
    }

    @Override
    public File getSaveFile()
    {
        //not implemented on EdocReader
        return null;
    }

}
