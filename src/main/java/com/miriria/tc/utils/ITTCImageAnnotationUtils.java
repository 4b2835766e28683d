/*
 * Connects the model interfaces to the scanclient annotation classes. It renders annotations given
 * as XML onto a page image, optionally converting the result to a binary image with or without
 * dithering. It also serialises the annotations of nodes' pages to XML and applies annotation XML
 * to a batch. The interface objects must be TCNode instances whose getWNode yields a scanclient
 * Page or Batch, because the code casts them without checking.
 */
package com.miriria.tc.utils;

import com.miriria.tc.model.object.IBatch;
import com.miriria.tc.model.object.INode;
import com.miriria.tc.model.object.IPage;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import scanclient.gui.annotations.PageAnnotationRenderer;
import scanclient.model.Batch;
import scanclient.model.Page;
import scanclient.tc.model.JaxbUtil;
import scanclient.tc.model.objectimpl.TCNode;

public class ITTCImageAnnotationUtils{
    public static void applyAnnotations(String annotationsXml, File inputFile, File outputFile,
            boolean convertToBinary, boolean binaryDithering) throws Exception{
        BufferedImage bi = ImageIO.read(inputFile);
        bi = applyAnnotations(annotationsXml, inputFile, convertToBinary, binaryDithering);
        // Always written as TIFF, whatever the extension of outputFile.
        scanclient.util.ImageUtils.saveTiff(outputFile, bi, (String)null);
    }

    public static BufferedImage applyAnnotations(String annotationsXml, File inputFile, boolean convertToBinary,
            boolean binaryDithering) throws Exception{
        Page page = new Page();
        // Points the page at the input file by its parent folder, with a trailing separator
        // appended, and its file name.
        page.setBaseFolderEarly(inputFile.getParent() + System.getProperty("file.separator"), false);
        page.setFileName(inputFile.getName());
        page.setFullImageExists();
        BufferedImage bi = page.getCompatibleImage();

        // Annotations are parsed against this page and attached before rendering, which reads them
        // from the page.
        page.setAnnotations(JaxbUtil.annotationsSinglePageFromXml(page, annotationsXml));

        PageAnnotationRenderer r = new PageAnnotationRenderer(page);
        // Drawing through the image's own Graphics changes bi in place, over the full image from
        // the origin.
        r.render((Graphics2D)bi.getGraphics(), 0, 0, bi.getWidth(), bi.getHeight());

        // Without convertToBinary the dithering flag has no effect and the rendered image is
        // returned unchanged.
        if (convertToBinary){
            if (binaryDithering){
                bi = scanclient.util.ImageUtils.convertToBinaryDithering(bi);
            }else{
                bi = scanclient.util.ImageUtils.convertToBinaryNoDithering(bi);
            }
        }
        return bi;
    }

    public static String getAnnotationsXml(List<? extends INode> nodes, Map<String, BufferedImage> customImages)
            throws Exception{
        List<Page> allPages = new ArrayList<Page>();
        for (INode inode : nodes){
            for (IPage ipage : inode.getPages()){
                // Pages are collected node by node in list order, so a node listed twice adds its
                // pages twice.
                Page page = (Page)((TCNode)ipage).getWNode();
                allPages.add(page);
            }
        }
        return JaxbUtil.annotationsMultiPageToXml(allPages, customImages);
    }

    public static void applyAnnotationsToBatch(IBatch ibatch, String annotationsXml) throws Exception{
        // The whole annotation XML is handed to JaxbUtil together with the batch, which does the
        // matching to pages.
        Batch batch = (Batch)((TCNode)ibatch).getWNode();
        JaxbUtil.applyAnnotationsToBatch(batch, annotationsXml);
    }
}
