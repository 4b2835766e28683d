/*
 * Wraps a scan-model Page as a leaf node in the scripting object model: its child, document and
 * page lists are empty, and most getters pass straight through to the page. Barcode results are
 * wrapped in BarcodeDataImpl, which turns stored rectangles into pixels when the
 * relative-coordinate setting is off. Splitting and rotation first run the context's read-only
 * check, and barcode detection is tied to the client environment.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.IDocument;
import com.miriria.tc.model.object.INode;
import com.miriria.tc.model.object.IPage;
import com.miriria.tc.model.object.IPageAnnotation;
import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.UnmodifiableException;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import scanclient.comm.ConfigConst;
import scanclient.model.Document;
import scanclient.model.Page;
import scanclient.model.PageEDoc;
import scanclient.model.WNode;
import scanclient.model.annotations.Annotation;
import scanclient.util.ImageUtils;

import daltetec.model.RuntimeEnv;

public class TCPage extends TCNode<Page> implements IPage {

    private final Page page;

    /**
     * Read once when the class loads, defaulting to true, and shared by all pages. When true,
     * barcode rectangles are returned as stored; when false, they are scaled by the page's pixel
     * size.
     */
    protected static transient boolean useRelativePageCoordinatesAndPointSize
    = ConfigConst.getBooleanProperty("use_relative_page_coordinates_and_point_size", true);

    TCPage(Page page, TCContext ctx) {
        super(page, ctx);
        this.page = page;
    }

    @Override
    public List<INode> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public List<IDocument> getDocuments() {
        return Collections.emptyList();
    }

    @Override
    public List<IPage> getPages() {
        return Collections.emptyList();
    }

    /**
     * Holds one barcode plus the image size taken when it was wrapped; that size is used only to
     * scale coordinates.
     */
    public static class BarcodeDataImpl implements BarcodeData {

        private final scanclient.model.BarcodeData bcdata;
        private final int pageWidth;
        private final int pageHeight;


        private BarcodeDataImpl(scanclient.model.BarcodeData bcdata, int pageWidth, int pageHeight) {
            this.bcdata = bcdata;
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
        }

        public BarcodeType getBarcodeType() {
            return bcdata.getType();
        }


        public String getValue() {
            return bcdata.getValue();
        }


        public double getRectX() {
            // A missing rectangle gives 0. With relative coordinates off, a stored x of 0.25 on a
            // 2000-pixel-wide image becomes Math.round(500.0) = 500. A non-positive width throws
            // instead.
            double v = bcdata.getRect() != null ? bcdata.getRect().getX() : 0;
            if (!useRelativePageCoordinatesAndPointSize) {
                if (pageWidth <= 0) throw new RuntimeException("No imageWidth available");
                v = Math.round(v * pageWidth);
            }
            return v;
        }


        public double getRectY() {
            // Same as getRectX but scaled by height, so 0.1 on a 3000-pixel-high image gives 300.
            double v = bcdata.getRect() != null ? bcdata.getRect().getY() : 0;
            if (!useRelativePageCoordinatesAndPointSize) {
                if (pageHeight <= 0) throw new RuntimeException("No imageHeight available");
                v = Math.round(v * pageHeight);
            }
            return v;
        }


        public double getRectWidth() {
            // Width scales with the image width, so 0.5 of 1700 pixels gives 850.
            double v = bcdata.getRect() != null ? bcdata.getRect().getWidth() : 0;
            if (!useRelativePageCoordinatesAndPointSize) {
                if (pageWidth <= 0) throw new RuntimeException("No imageWidth available");
                v = Math.round(v * pageWidth);
            }
            return v;
        }


        public double getRectHeight() {
            // Height scales with the image height; rounding gives whole pixel values held in a
            // double.
            double v = bcdata.getRect() != null ? bcdata.getRect().getHeight() : 0;
            if (!useRelativePageCoordinatesAndPointSize) {
                if (pageHeight <= 0) throw new RuntimeException("No imageHeight available");
                v = Math.round(v * pageHeight);
            }
            return v;
        }


    }

    @Override
    public List<BarcodeData> getBarcodeData() {
        // In the client environment, form-type barcode detection runs first so the list reflects
        // the current image. Elsewhere only the barcodes already stored are returned.
        if (ctx.getScriptEnvironment() == RuntimeEnv.client)
            page.detectFormTypeBarcodes();
        List<scanclient.model.BarcodeData> bcdl = page.getBarcodeDataSorted();
        List<BarcodeData> out = new ArrayList<BarcodeData>(bcdl.size());
        for (scanclient.model.BarcodeData bcd : bcdl)
            out.add(new BarcodeDataImpl(bcd, page.getImageWidth(), page.getImageHeight()));
        return out;
    }

    @Override
    public void detectBarcodes(Set<BarcodeType> tTypes) {
        // Throws unless running in the client environment, before detection touches the page.
        ctx.environmentCheck("detectBarcodes can be used only in client environment", RuntimeEnv.client);
        page.detectBarcodes(tTypes);
    }

    @Override
    public void detectFormTypeBarcodes() {
        ctx.environmentCheck("detectFormTypeBarcodes can be used only in client environment", RuntimeEnv.client);
        page.detectFormTypeBarcodes();
    }

    @Override
    public Boolean detectIsBlank(float threshold) {
        BufferedImage im = page.getImage();
        // Without a loaded image, the stored blank flag is kept and returned unchanged.
        if (im != null)
            page.setBlank(ImageUtils.isBlank(im, threshold));
        return page.isBlank();
    }

    @Override
    public Boolean isBlank() {
        return page.isBlank();
    }

    @Override
    public int getImageWidth() {
        return page.getImageWidth();
    }

    @Override
    public int getImageHeight() {
        return page.getImageHeight();
    }

    @Override
    public double getDpiX() {
        return page.getDpiX();
    }

    @Override
    public double getDpiY() {
        return page.getDpiY();
    }

    @Override
    public double getPhysicalWidth() {
        return page.getPhysicalWidth();
    }

    @Override
    public double getPhysicalHeight() {
        return page.getPhysicalHeight();
    }

    @Override
    public void setDpiX(double impliedDpiX) {
        page.setDpiX(impliedDpiX);
    }

    @Override
    public void setDpiY(double impliedDpiY) {
        page.setDpiY(impliedDpiY);
    }

    @Override
    public ImageColorMode getImageColorMode() {
        return page.getImageScanMode();
    }

    @Override
    public Side getSide() {
        return page.getSide();
    }

    @Override
    public String getTitle() {
        return page.getTitle();
    }

    @Override
    public String getFileName() {
        return page.getFileName();
    }

    @Override
    public boolean isEDoc() {
        return page.isEDoc();
    }

    @Override
    public String getHandle() {
        return page.getUuid();
    }

    @Override
    public List<IPageAnnotation> getAnnotations() {
        List<Annotation> pannotations = page.getAnnotations();
        // A null or empty annotation list both give an empty list.
        if (pannotations == null || pannotations.isEmpty())
            return Collections.<IPageAnnotation>emptyList();
        List<IPageAnnotation> out = new ArrayList<IPageAnnotation>(pannotations.size());
        for (Annotation a : pannotations)
            out.add(getContext().newTCPageAnnotation(a, page));
        return out;
    }

    @Override
    public String getTypeName() {
        return "Page";
    }

    @Override
    public boolean getFullImageExists() {
        return page.getFullImageExists();
    }

    @Override
    public boolean getThumbnailExists() {
        return page.getThumbnailExists();
    }

    @Override
    public String getFullImagePath() {
        return page.getFullPath();
    }

    @Override
    public String getOriginalFileName() {
        return page.getSourceName();
    }

    @Override
    public IDocument splitDocument() {
        // The read-only check targets the page's grandparent, the node holding the document being
        // split, and runs before the environment check.
        ctx.modifyCheck((WNode) page.getParent().getParent(), "Cannot split a document in read-only context");
        ctx.environmentCheck("splitDocument not allowed in this context", RuntimeEnv.server, RuntimeEnv.importd);

        Page page = getWrappedObject();
        Document parentDoc = (Document) page.getParent();
        if (parentDoc == null)
            throw new IllegalArgumentException("Page has no parent");
        // A page at index 0 already starts its document, so splitting there is refused.
        if (page.getNodeIndex() == 0)
            throw new IllegalArgumentException("Cannot split a document on its first page");
        // The document's own read-only state is checked as well as its container's.
        if (parentDoc.treatedAsReadOnly())
            throw new UnmodifiableException("Cannot split a read only document");

        Document newDocument = page.splitDocument();
        // The new model document is returned through the context's node wrapper.
        return (IDocument)ctx.getTCNode(newDocument);
    }

    @Override
    public boolean isEncrypted() {
        // Only edoc pages can report encryption; every other page reports false.
        if (page instanceof PageEDoc) {
            PageEDoc p = (PageEDoc) page;
            return p.isEncrypted();
        }
        return false;
    }

    @Override
    public String getOriginalFilePath() {
        return page.getSourcePath();
    }

    @Override
    public Double getRotation() {
        return page.getRotation();
    }

    @Override
    public void setRotation(Double value) {
        // The rotation changes only after the read-only check passes.
        ctx.modifyCheck(page, "Cannot set page rotation in read-only context");
        page.setRotation(value);
    }
}
