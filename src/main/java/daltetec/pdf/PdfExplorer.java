package daltetec.pdf;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.PageMode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;

import daltetec.pdf.pdfbox.PdfBoxUtils;
import daltetec.pdf.pdfbox.PdfSig;
import daltetec.pdf.pdfbox.PdfSigInfo;
import daltetec.util.G2DUtils;

public class PdfExplorer implements AutoCloseable
{
  private static final Logger LOG = Logger.getLogger(PdfExplorer.class);
  
  public static final String MU_SETTING_PROPERTY = "daltetec.pdf.PdfExplorer.MUSetting";

  static final MemoryUsageSetting DEFAULT_MU = MemoryUsageSetting.setupTempFileOnly();
  
  /**
   * pdf file
   */
  private final File _file;
  
  private final String _password;
  /**
   * the PDF document
   */
  private PDDocument _doc;
  
  /**
   * Memory usage settings, to obtain copies to be passed to the PDDocument
   * constructor.
   */
  private PdfExplorerOptions _options = null;
  
  private Boolean _isForm;
  private Boolean _isFullXFA;
  private Boolean _showsFormFields;
  /**
   * the doc pages
   */
  private final List<PDPage> _pages;
  
  /**
   * certificate + signature info 
   */
  private PdfSigInfo _siginfo = null;

  private Boolean _hasFileAttachments;

  /**
   * Results are keyed by method name plus page number, for example "showsFormFields(3)". Each key
   * must always hold one value type, because getCacheItem casts without checking.
   */
  private Map<String, Object> cache = 
      Collections.synchronizedMap(new HashMap<>());

  public static class PdfExplorerOptions
  {
    private MemoryUsageSetting _mu;
    
    private boolean _disableValidation;
    

    private PdfExplorerOptions()
    {  
    }
    
    public MemoryUsageSetting getMemoryUsageSetting()
    {
      // Each call returns a fresh copy with the same limits, so no single setting object is handed
      // to more than one document.
      return _mu.getPartitionedCopy(1);
    }
    public boolean isDisableValidation()
    {
      return _disableValidation;
    }
  }
  
  public static class OptionsBuilder
  {
    /**
     * The default keeps buffered document data in temporary files rather than in heap memory.
     */
    private MemoryUsageSetting _mu = PdfExplorer.DEFAULT_MU;
    
    private boolean _disableValidation = false;
    
    private OptionsBuilder()
    {      
    }

    public static OptionsBuilder newInstance()
    {
      return new OptionsBuilder();
    }
    
    public PdfExplorerOptions build()
    {
      PdfExplorerOptions opts = new PdfExplorerOptions();
      
      opts._mu = _mu;
      opts._disableValidation = _disableValidation;
      
      return opts;
    }
    
    public OptionsBuilder setMemoryUsage(MemoryUsageSetting mu)
    {
      // The setting is stored as a copy, so later changes to the caller's object have no effect
      // here.
      _mu = mu.getPartitionedCopy(1);
      return this;
    }
    
    public OptionsBuilder setDisableValidation(boolean disabled)
    {
      _disableValidation = disabled;
      return this;
    }
  }
  
  public PdfExplorer(File file, String password, PdfExplorerOptions options) 
      throws IOException
  {
    _options = options;
    final MemoryUsageSetting mu = _options.getMemoryUsageSetting();
    
    _file = file;
    if (mu != null)
    {
      LOG.debug("Starting with mu: " + mu);
      _doc = PDDocument.load(file, password, mu);  
    }
    _doc.setAllSecurityToBeRemoved(true);
    
    
    /*
     * The number of pages is predetermined when the doc is loaded.
     * So, to save time on counting, we keep all the pages in a list.
     */
    final PDPageTree ptree = _doc.getPages();
    // The page list is filled once at load time, so getPageCount and getPage never walk the page
    // tree again.
    _pages = new ArrayList<>(ptree.getCount());
    for (PDPage page : ptree)
      _pages.add(page);
    
    _password = password;
  }
  
  public PdfExplorer(String filename, String password, PdfExplorerOptions options) 
      throws IOException
  {
    this(new File(filename), password, options);
  }
  
  /**
   * @deprecated
   * @param file
   * @param password
   * @param mu
   * @throws IOException 
   */
  @Deprecated
  public PdfExplorer(final File file, final String password, MemoryUsageSetting mu) throws IOException
  {
    this(file, password, OptionsBuilder.newInstance().setMemoryUsage(mu).build());
  }

  @Override
  public String toString()
  {
    return "PdfExplorer{" + "_isForm=" + _isForm + ", _hasFileAttachments=" + _hasFileAttachments + ", _pages=" + _pages + ", _siginfo=" + _siginfo + '}';
  }
  
  /**
   * Constructor with signed PDFs validation disabled.
   * @param file
   * @param password
   * @throws IOException
   */
  public PdfExplorer(final File file, final String password) throws IOException
  {
    this(file, password, OptionsBuilder.newInstance().setDisableValidation(true).build());
  }
  
  public PdfExplorer(final String filename, final String password) throws IOException
  {
    this(new File(filename), password);
  }
  
  /**
   * Gets page info for page number pageno.
   * Uses parsing so the process can be slow.
   * 
   * @param pageno page number, 0-based
   * @param withContent whether the page content is analysed
   * @return info
   * @throws IOException 
   */
  public PdfPageInfo getPdfPageInfo(final int pageno, final boolean withContent) throws IOException
  {
    PdfPageContentInfo pci = withContent ? getPdfPageContentInfo(pageno) : null;
    
    // True if page has annotations.
    final boolean hasAnnotations = withContent && (getVisibleAnnotationsCount(pageno) > 0);
    
    /*
     * Image page if it was flagged as such AND it does not
     * have any (visible) annotations.
     */
    final boolean imagePage = withContent 
        && 
        (pci.isPlainImageContainer() || pci.isReadablePdf()) 
        && 
        !hasAnnotations;
    
    final PDPage page = getPage(pageno);
    final PDRectangle bbox = page.getBBox();
    // The bounding box is in points, at 72 per inch. For example, 612 x 792 pt gives 8.5 x 11
    // inches.
    final PdfPageInfo pi = new PdfPageInfo(bbox.getWidth() / 72f, bbox.getHeight() / 72f, page.getRotation());
    
    pi.setImageOnly(imagePage);
    pi.setHasAnnotations(hasAnnotations);
    pi.setImageCount(withContent ? pci.getImageDrawCount() : 0);
    pi.setHasVisibleFormFields(withContent && showsFormFields(pageno));
    pi.setHasVisibleText(withContent && pci.hasVisibleText());
    
    if (imagePage)
    {      
      final PdfImageInfo_PdfBox pii = getPage1stImage(pageno);
      final boolean isImageCanBeExtractedWithoutRendering = isImageCanBeExtractedWithoutRendering(pageno, pii);
      
      pi.setFirstImage(pii);
      pi.setImageColorMode(pii.getColorMode());
      pi.setSearchablePdfPage(withContent && pci.isReadablePdf());
      pi.setImageCanBeExtractedWithoutRendering(isImageCanBeExtractedWithoutRendering);

      /*
       * If the image can be extracted it's dimensions should be returned
       * as the ones that will be used when it is extracted.
       */
      if (isImageCanBeExtractedWithoutRendering)
      {
        pi.setWidth(pii.getWidth());
        pi.setHeight(pii.getHeight());
      }
    }
    
    // Signature and XFA info are only set on the first page.
    if (pageno == 0)
    {
      if (isSigned())
        pi.setSigInfo(getSignatureInfo());
     
      // Signature and XFA information apply to the whole document, so they are attached only to
      // page 0.
      pi.setXfaForm(isFullXFA());
    }
    
    return pi;
  }
  
  public PdfPageInfo getPdfPageInfo(final int pageno) throws IOException
  {
    return getPdfPageInfo(pageno, true);
  }
  
  public PdfPageInfo getPdfPageInfo(final int pageno, double psdpi) throws IOException
  {
    // Width and height set by the call above are overwritten with values computed for psdpi, which
    // also replaces the pixel sizes of an extractable image.
    final PdfPageInfo pi = getPdfPageInfo(pageno);
    final double w = pi.calcWidth(psdpi);
    final double h = pi.calcHeight(psdpi);
    
    pi.setWidth(w);
    pi.setHeight(h);
    
    return pi;
  }
  
  public boolean isEncrypted()
  {
    return _doc.isEncrypted();
  }
  
  public boolean isSigned() throws IOException
  {
    return PdfBoxUtils.isSigned(_doc);
  }
  
  public PdfSigInfo getSignatureInfo() throws IOException
  {
    if (_siginfo == null)
    {
      if (isSigned())
      {
          // When validation is disabled, a placeholder info is returned instead of checking the
          // signature.
          if (_options.isDisableValidation())
            _siginfo = new PdfSigInfo("Document is signed but signature validation is disabled");
          else if (isSigned())
            _siginfo = new PdfSig(_doc, _file).getInfo();
      }
    }
    return _siginfo;
  }
  
  public boolean isAcroForm() throws IOException
  {
    if (_isForm == null)
    {
      final PDAcroForm af = _doc.getDocumentCatalog().getAcroForm();

      // A document with no AcroForm dictionary still counts as a form when any page shows a
      // visible widget.
      _isForm = af != null || showsFormFields();
    }
    return _isForm;
  }
  
  public boolean isFullXFA() throws IOException
  {
    if (_isFullXFA == null)
    {
      if (!isAcroForm())
        _isFullXFA = false;
      else
      {
        final PDAcroForm af = _doc.getDocumentCatalog().getAcroForm();

        if (af != null)
        {
          COSDictionary dcat = _doc.getDocumentCatalog().getCOSObject();
          // Full XFA needs both XFA data and a NeedsRendering entry set to true in the catalog; a
          // missing entry counts as false.
          _isFullXFA = af.hasXFA() && dcat.getBoolean(COSName.getPDFName("NeedsRendering"), false);
        }
        else
          _isFullXFA = false;
      }
    }
    return _isFullXFA;
  }
  
  public boolean hasFileAttachments() throws IOException
  {
    if (_hasFileAttachments == null)
    {
      final PDDocumentCatalog docCatalog = _doc.getDocumentCatalog();
      final boolean pageModeAttachments = docCatalog.getPageMode() == PageMode.USE_ATTACHMENTS;
      
      final PDDocumentNameDictionary namesDictionary = new PDDocumentNameDictionary( docCatalog );
      final PDEmbeddedFilesNameTreeNode efTree = namesDictionary.getEmbeddedFiles();
      
      // A name tree for embedded files counts as an attachment without its entries being examined;
      // pages are scanned only when it is absent.
      if (efTree != null)
        _hasFileAttachments = true;
      else
      {
        // Go through annotations looking for embedded files.
        final PDDocument doc = _doc;
        for (PDPage page : doc.getPages())
        {
          for (PDAnnotation annotation : page.getAnnotations())
          {
            if (annotation instanceof PDAnnotationFileAttachment)
            {
              // one attachment is enough
              _hasFileAttachments = true;
              break;
            }
          }

          if (_hasFileAttachments != null) 
            break;
        }
      }
      
      if (_hasFileAttachments == null)
        _hasFileAttachments = false;
      
      // a page mode showing the attachments panel overrides the result and counts as attachments
      _hasFileAttachments |= pageModeAttachments;
    }
    return _hasFileAttachments;
  }
  
  public boolean showsFormFields() throws IOException
  {
    if (_showsFormFields == null)
    {
      final int np = _doc.getNumberOfPages();
      
      for (int pi = 0; pi < np; ++pi)
      {
        if (showsFormFields(pi))
        {
          _showsFormFields = true;
          break;
        }
      }
      
      if (_showsFormFields == null)
        _showsFormFields = false;
    }
    
    return _showsFormFields;
  }
  
  @SuppressWarnings("unchecked")
  public boolean showsFormFields(final int pageno) throws IOException
  {
    String cacheKey = String.format("showsFormFields(%d)", pageno);
    if (cache.containsKey(cacheKey))
      return getCacheItem(cacheKey);

    // Only Widget annotations, the ones that show form fields, are considered. Both true and false
    // results are cached per page.
    for (PDAnnotation annotation : getPage(pageno).getAnnotations(
        new AnnotationFilter()
        {
          @Override
          public boolean accept(PDAnnotation ann)
          {
            String subType = ann.getSubtype();
            return (subType != null && subType.equals(COSName.WIDGET.getName()));
          }
        }
        )
      )
    {
      if (isVisible(annotation))
      {
        cache.put(cacheKey, true);
        return true;
      }
    }
    
    cache.put(cacheKey, false);
    
    return false;
  }
  
  /**
   * PDFBox-based guesswork as to whether an annotation is actually rendered in the page.
   * @param a
   * @return 
   */
  private static boolean isVisible(PDAnnotation a)
  {
    // An annotation counts as shown only if its rectangle has positive width and height, it is
    // neither Invisible nor Hidden, and it has the Print flag.
    boolean visible = a.getRectangle().getHeight() > 0 
        &&
        a.getRectangle().getWidth() > 0;

    visible = visible 
        &&
        !a.isInvisible()
        &&
        !a.isHidden()
        &&
        a.isPrinted();
    
    return visible;
  }
  
  /**
   * Returns the number of pages in the document.
   * 
   * @return the number of pages
   */
  public int getPageCount()
  {
    return _pages.size();
  }

  /**
   * Gets the page size, in pt, expressed as a rectangle.
   * 
   * @param pageno page number (0-based)
   * @return 
   */
  public Rectangle2D.Double getPtPageSize(final int pageno)
  {
    PDRectangle rect = getPage(pageno).getBBox();
    return new Rectangle2D.Double(0, 0, rect.getWidth(), rect.getHeight());
  }
  
  /**
   * Gets the page size, in inches, expressed as a rectangle.
   * 
   * @param pageno page number (0-based)
   * @return 
   */
  public Rectangle2D.Double getInPageSize(final int pageno)
  {
    Rectangle2D.Double rect = getPtPageSize(pageno);
    rect.width /= 72.;
    rect.height /= 72.;
    return rect;
  }
  
  /**
   * Returns the angle of rotation in degrees.
   * 
   * @param pageno page number (0 based) 
   * @return 
   */
  public int getPageRotation(final int pageno)
  {
    return getPage(pageno).getRotation();
  }
  
  /**
   * Counts visible annotations. If a page has annotations but
   * all of them are invisible the page should not be presented
   * to the user just the same.
   * 
   * @param pageno page number
   * @return 
   * @throws IOException 
   */
  public int getVisibleAnnotationsCount(final int pageno) throws IOException
  {
    final List<PDAnnotation> acons = getPage(pageno).getAnnotations();
    
    if (acons == null)
      return 0;
    
    int nvisible = 0;
    // Only the Invisible flag is checked here, unlike isVisible, so Hidden or non-printing
    // annotations are still counted.
    for (PDAnnotation acon : acons)
      if (!acon.isInvisible())
        ++nvisible;
    
    return nvisible;
  }
  
  private PDPage getPage(final int pageno)
  {
    return _pages.get(pageno);
  }
  
  /**
   * 
   * @param pageno
   * @return true if the page only contains images.
   * @throws IOException 
   */
  public boolean isImageOnlyPage(final int pageno) 
      throws IOException
  {
    PdfPageContentInfo pci = getPdfPageContentInfo(pageno);

    return pci.isPlainImageContainer() 
        && 
        getVisibleAnnotationsCount(pageno) == 0;
  }
  
  /**
   * 
   * @param pageno 0-based page number
   * @return true if the page only contains images and the first one is 1 bit per sample
   * @throws IOException
   */
  public boolean isBWImageOnlyPage(final int pageno) 
      throws IOException
  {
    boolean bw = isImageOnlyPage(pageno);
    
    if (bw)
    {
      // Only the first image decides the result; other images on the page are not checked.
      final PdfImageInfo pii = getImagesOnPage(pageno).get(0);
      
      bw = pii.getBps() == 1;
    }
    
    return bw;
  }
   
  /**
   * Decides whether the page's first image can be used as stored, without rendering the page. It
   * returns true only for an unmasked Gray or sRGB image that is scaled uniformly and whose total
   * rotation is 0. As a side effect, it may fill in the image's DPI.
   */
  private boolean isImageCanBeExtractedWithoutRendering(final int pageno, final PdfImageInfo_PdfBox pii)
  {
    
    /*
     * To obtain image dimensions in inches, there are two parameters:
     * 
     * - x/y scale, which refer to the original (pixel) dimensions of the image.
     *    An image transformed with this is extracted the same size as it appears in the PDF page.
     * 
     * - dpi_x/dpi_y, which are used to determine the real size of the extracted image 
     *    when it is rendered in the PDF page.
     *    
     * Other factors (besides the image transformation) that may alter the image display are:
     * 
     * - page rotation : there's no way we can tell that via other means apart from rendering the PDF
     * 
     * - Clip areas : there isn't any way we can know if such exist just by looking at the PDF stream
     * 
     */
    
    // Handle only Gray and RGB images.
    boolean ignore = true;
    
    // Only Gray and sRGB images pass; every other colour space makes the image need rendering.
    ignore = pii.colorSpace == PdfColorspace.Gray || pii.colorSpace == PdfColorspace.sRGB;
    
    if (!ignore)
      return false;
    
    LOG.debug(String.format("Colorspace is %s", pii.colorSpace));
    
    // A mask, or an image with a soft mask, depends on other data when drawn, so its stream alone
    // does not give the visible result.
    ignore = pii._isMask || pii._hasSoftMask;
    
    if (ignore)
    {
      if (LOG.isTraceEnabled())
        LOG.trace(String.format("PDF page %d image is a mask or has a soft mask; cannot extract as is", pageno));
      return false;
    }
    
    AffineTransform atImg2Page = pii.getTransformation();
    int tt = atImg2Page.getType();
    
    // Flips, non-quadrant rotations and general matrices cannot be undone by a plain rotation and
    // scale, so they are refused before rotation is examined.
    ignore = G2DUtils.transformHas(tt, AffineTransform.TYPE_FLIP)
        ||
        G2DUtils.transformHas(tt, AffineTransform.TYPE_GENERAL_ROTATION)
        ||
        G2DUtils.transformHas(tt, AffineTransform.TYPE_GENERAL_TRANSFORM);
    
    if (ignore)
    {
      if (LOG.isTraceEnabled())
        LOG.trace(String.format("PDF page %d image has a flip/rotation/general transformation, cannot extract as is", pageno));
      return false;
    }
      
    int angle = 0;
    final PDPage page = getPage(pageno);
    final int nQuadRotationDeg = page.getRotation() % 360;
    
    // This is true only when neither the page nor the image is rotated; either rotation sends
    // control into the block below.
    ignore = nQuadRotationDeg == 0 
        &&
        !G2DUtils.transformHas(atImg2Page, AffineTransform.TYPE_QUADRANT_ROTATION);
    
    if (!ignore)
    {
      if (LOG.isTraceEnabled())
        LOG.trace(String.format("PDF page %d has %d degrees rotation or image has quadrant rotation", pageno, page.getRotation()));
      if (G2DUtils.transformHas(atImg2Page, AffineTransform.TYPE_QUADRANT_ROTATION))
      {
        try
        {
          // Returning false on IllegalArgumentException keeps a matrix whose angle cannot be
          // computed from being treated as unrotated.
          angle = (int) Math.round(G2DUtils.extractAngleDeg(atImg2Page));
        }
        catch (IllegalArgumentException ex)
        {
          if (LOG.isTraceEnabled())
            LOG.trace("PDF image has a transformation that does not allow rotation to be calculated");
          return false;
        }
      }
        
      // Image and page rotation may cancel out. For example, an image at 270 degrees on a page at
      // 90 degrees gives 360 % 360 = 0 and is accepted; any other nonzero total is refused.
      int totalRotation = (angle + page.getRotation()) % 360;
      
      if (LOG.isTraceEnabled())
        LOG.trace(String.format("PDF image has %d degrees rotation, totalRotation is %d", angle, totalRotation));
      
      ignore = totalRotation != 0;
      
      if (ignore)
        return false;
    }
    
    // A pure translation carries neither scale flag, so such an image is refused here too. At
    // least one scale component is required before the per-axis numbers below are used.
    ignore = !(G2DUtils.transformHas(atImg2Page, AffineTransform.TYPE_GENERAL_SCALE) || G2DUtils.transformHas(atImg2Page, AffineTransform.TYPE_UNIFORM_SCALE));
    
    if (ignore)
      return false;
    
    /*
     * We only need to check for orientation.
     */
    final boolean swapAxes = Math.abs(angle % 180) == 90;
    final double scaleXAdj = swapAxes ? atImg2Page.getScaleY() : atImg2Page.getScaleX();
    final double scaleYAdj = swapAxes ? atImg2Page.getScaleX() : atImg2Page.getScaleY();
    
    // dX and dY are image pixels per page point. For example, a 2550 x 3300 px image drawn 612 x
    // 792 pt gives 4.1667 on both axes. A difference over 0.1 means the image is stretched
    // unevenly, so it cannot be taken out unchanged.
    double dX = pii.getWidth() / scaleXAdj;
    double dY = pii.getHeight() / scaleYAdj;
    
    if (Math.abs(dX - dY) > 0.1)
    {
      LOG.trace("PDF image has non-uniform x-y scale, cannot be extracted as is");
      return false;
    }
    else if (LOG.isTraceEnabled())
      LOG.trace("PDF image only has a scale transformation, can be used as is");

    // The DPI is only derived when either value is missing, and it is written back into pii, which
    // the caller then stores as the page's first image. For the same example, 2550 / (612 / 72) =
    // 2550 / 8.5 = 300 dpi.
    if (pii.getDpiX() == 0d || pii.getDpiY() == 0d)
    {
      pii.setDpiX(pii.getWidth() / (scaleXAdj / 72d));
      pii.setDpiY(pii.getHeight() / (scaleYAdj / 72d));
      
      if (LOG.isTraceEnabled())
        LOG.trace(String.format( "PDF image dpiX=%.3f, dpiY=%.3f", pii.getDpiX(), pii.getDpiY()));
    }
    
    return true;
  }
  
  public boolean hasText(int pageno) throws IOException
  {
    PdfPageContentInfo pci = getPdfPageContentInfo(pageno);
    
    return pci.hasText();
  }
  
  /**
   * Count includes images inside underlying PDF forms.
   * @param pageno
   * @return 
   * @throws java.io.IOException 
   */
  public int getImageCountOnPage(int pageno) throws IOException
  {
    String cacheKey = String.format("getImageCountOnPage(%d)", pageno);
    if (cache.containsKey(cacheKey))
      return getCacheItem(cacheKey);

    final PDPage page = getPage(pageno);
    // The set compares objects by identity, so the same XObject reached through different names or
    // forms is recognised as already visited.
    final Set<PDXObject> encounteredXObjects = Collections.newSetFromMap(new IdentityHashMap<PDXObject, Boolean>());
    
    // count how many image XObjects are recursively encountered from the root resource dictionary
    final int imgcount = imageCountFromResources(page.getResources(), encounteredXObjects);
    
    cache.put(cacheKey, imgcount);

    return imgcount;
  }
  
  /**
   * 
   * @param pageno
   * @return Images found in the page content.
   * @throws IOException 
   */
  @SuppressWarnings("unchecked")
  List<PdfImageInfo_PdfBox> getImagesOnPage(int pageno) throws IOException
  {
    String cacheKey = String.format("getImagesOnPage(%d)", pageno);
    if (cache.containsKey(cacheKey))
      return getCacheItem(cacheKey);

    List<PdfImageInfo_PdfBox> pis = new ArrayList<>();
    
    final PdfPageContentInfo pci = getPdfPageContentInfo(pageno);
    
    for (PdfPageContentInfo.ImageInfo imgInfo : pci.getImageInfos())
      pis.add(new PdfImageInfo_PdfBox(imgInfo));
    
    // The same list instance is returned on every later call, so changes made by a caller are seen
    // by all later callers.
    cache.put(cacheKey, pis);
    
    return pis;
  }
  
  /**
   * The unchecked cast is resolved at the caller; requesting the wrong type for a key fails there
   * with ClassCastException.
   */
  private <T> T getCacheItem(String key)
  {
    return (T) cache.get(key);
  }

  private PdfPageContentInfo getPdfPageContentInfo(final int pageno) 
      throws IOException
  {
    String cacheKey = String.format("getPdfPageContentInfo(%d)", pageno);
    if (cache.containsKey(cacheKey))
      return getCacheItem(cacheKey);

    PdfPageContentInfo ci = new PdfPageContentInfo(_doc, pageno);
    cache.put(cacheKey, ci);
    
    return ci;
  }
  
  PdfImageInfo_PdfBox getPage1stImage(int pageno)
      throws IOException
  {
    PdfPageContentInfo pci = getPdfPageContentInfo(pageno);
    PdfPageContentInfo.ImageInfo iii = pci.get1stImgInfo();
    PdfImageInfo_PdfBox pii = new PdfImageInfo_PdfBox(iii);
    
    return pii;
  }
  
  public void saveContent(int pageno, File file)
      throws IOException
  {
    try (InputStream is = getContent(pageno);
        OutputStream os = new BufferedOutputStream(Files.newOutputStream(file.toPath())))
    {
      IOUtils.copy(is, os);
    }
  }
  
  public InputStream getContent(int pageno)
      throws IOException
  {
    final PDPage page = getPage(pageno);
    
    return page.getContents();
  }
  
  /**
   * The method has to count every underlying image XObject recursively.
   * 
   * The allEncounteredXObjects parameter is needed to have a
   * repository of XObjects that have already been visited.
   * 
   * @param rs
   * @param allEncounteredXObjects
   * @return
   * @throws IOException
   */
  private int imageCountFromResources(PDResources rs, Set<PDXObject> allEncounteredXObjects) throws IOException
  {
    int rval = 0;
    for (COSName xoName : rs.getXObjectNames())
    {
      COSDictionary dic = 
          (COSDictionary) ((COSDictionary) rs.getCOSObject().getDictionaryObject(COSName.XOBJECT))
          .getDictionaryObject(xoName);

      // Subtype is read from the raw dictionary so that image XObjects are counted without being
      // loaded as images.
      if (COSName.IMAGE.getName().equals(dic.getNameAsString(COSName.SUBTYPE)))
        ++rval;
      else
      {
        PDXObject xo = rs.getXObject(xoName);
        
        /*
         *  Guard against infinite recursion when an XObject's
         *  resources dictionary refers back to an XObject already visited.
         */
        if (allEncounteredXObjects.contains(xo))
          continue;
        
        allEncounteredXObjects.add(xo);
        if (xo instanceof PDFormXObject)
        {
          // recursive call to count image XObjects inside the form
          final PDResources formResources = ((PDFormXObject) xo).getResources();
          if (formResources != null)
            rval += imageCountFromResources(formResources, allEncounteredXObjects);
        }
      }
    }
    return rval;
  }
  
  /**
   * Primarily designed to hold image(s) properties found while 
   * processing the page content stream.
   */
  static class PdfImageInfo_PdfBox extends PdfImageInfo
  {            
    protected transient COSStream _stream;
    protected transient BufferedImage _image;
    protected transient boolean _isMask, _hasSoftMask;
    
    PdfImageInfo_PdfBox(PdfPageContentInfo.ImageInfo ii) throws IOException
    {
      width = ii.pii.pxImgWidth;
      height = ii.pii.pxImgHeight;
      type = ii.type;
      bps = ii.bitsPerComponent;
      _isMask = ii.isMask;
      _hasSoftMask = ii.hasSoftMask;
      colorMode = ii.colorMode;
      colorSpace = ii.colorSpace;

      _stream = ii.imgStream;
      dataLength = _stream.getLength();
      
      if (ii.pii.atImageToPage != null)
        transformation = new AffineTransform(ii.pii.atImageToPage);
      
      dpiX = ii.pii.dpiX;
      dpiY = ii.pii.dpiY;
    }

    /**
     * Fetches the image from the image stream data, decoding 1 bit per sample
     * images from the bit stream and other images from the raw stream.
     * 
     * @return the image stream as a {@link BufferedImage}
     * @throws IOException
     */
    @Override
    @Deprecated
    public BufferedImage getImage() throws IOException
    {
      if (_image == null)
      {
        // 1-bit images are decoded from the filtered stream as a bit raster. Other images pass
        // their raw, still-encoded bytes to ImageIO, which returns null when no reader fits.
        if (bps == 1)
          _image = getBWImageFromStream();
        else
          _image = getImageFromStream();
      }
      
      return _image;
    }
    
    private BufferedImage getBWImageFromStream() 
        throws IOException
    {
      try (InputStream is = _stream.createInputStream())
      {
        return PdfBoxUtils.getBWImageFromBitStream(is, width, height);
      }
    }
    
    private BufferedImage getImageFromStream() 
        throws IOException
    {
      try (InputStream is = _stream.createRawInputStream())
      {
        return ImageIO.read(is);
      }
    }
  }
  
  static MemoryUsageSetting getMU(MemoryUsageSetting muDef)
  {
    String option = System.getProperty(MU_SETTING_PROPERTY);
    
    // The system property overrides the argument. "DEFAULT" yields null, "FILE_ONLY" yields
    // temp-file-only, and any other value leaves mu unchanged.
    MemoryUsageSetting mu = muDef == null ? DEFAULT_MU : muDef;
    
    if (option == null)
      ;
    else if (option.equals("DEFAULT"))
      mu = null;
    else if (option.equals("FILE_ONLY"))
      mu = MemoryUsageSetting.setupTempFileOnly();
    
    return mu;
  }

  @Override
  public void close() throws IOException
  {
    // Clearing _doc means any later call on this object fails with NullPointerException.
    _doc.close();
    _doc = null;
  }
}
