/*
 * Adapts a scan-client Page to the PageInfoEx interface. Title, the e-doc flag and node metadata
 * come straight from the page. DPI falls back to a default when the page value is 1 or less.
 * Annotations come either from the page or from a list the caller supplies. Each getOcrData call
 * finds the OCR metadata entry by name and returns an OcrPageInfo holding a supplier and a rounded
 * rotation. The supplier deserializes the OCR page on first use and stores it in a map shared by
 * every supplier of this instance.
 */
package daltetec.model.release;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import scanclient.model.NodeMetaData;
import scanclient.model.Page;
import scanclient.model.annotations.Annotation;

import daltetec.model.ocr.OcrPage;
import daltetec.model.ocr.OcrPageInfo;
import daltetec.util.Errors;

public class PageInfoImpl implements ImageOutputUtils.PageInfoEx
{
  private final Page page;
  private final List<Annotation> annotations;
  /**
   * Cache of deserialized OCR pages keyed by metadata name; nothing is ever removed, so a page
   * stays loaded for the life of this object.
   */
  private final Map<String, OcrPage> ocrPages = new ConcurrentHashMap<>();
  /**
   * One lock serves all names, so loads of two different OCR profiles run one after the other
   * rather than in parallel.
   */
  private final transient Object ocrPageLoadSemaphore = new Object();

  public PageInfoImpl(Page p)
  {
    // Takes the page's own annotations; the two-argument constructor lets a caller substitute
    // another list.
    this(p, p.getAnnotations());
  }

  public PageInfoImpl(Page p, List<Annotation> annotations)
  {
    page = p;
    this.annotations = annotations;
  }

  @Override
  public double getDpiX()
  {
    // A value of 0 or 1 is treated as unusable: 0 gives DEFAULT_DPI, while 300 is returned as is.
    return page.getDpiX() > 1 ? page.getDpiX() : ImageOutputUtils.DEFAULT_DPI;
  }

  @Override
  public double getDpiY()
  {
    return page.getDpiY() > 1 ? page.getDpiY() : ImageOutputUtils.DEFAULT_DPI;
  }

  @Override
  public String getTitle()
  {
    return page.getTitle();
  }

  @Override
  public boolean isEDoc()
  {
    return page.isEDoc();
  }

  @Override
  public List<Annotation> getAnnotations()
  {
    // Read-only view over the held list, so later changes to that list still show through; a null
    // list makes Collections.unmodifiableList throw NullPointerException.
    return Collections.unmodifiableList(annotations);
  }

  @Override
  public List<NodeMetaData> getNodeMetaData()
  {
    return Collections.unmodifiableList(page.getAllMetaData());
  }

  @Override
  public OcrPageInfo getOcrData(String propName) throws IOException
  {
    NodeMetaData metaData = page.getMetaDataByTypeAndName(NodeMetaData.Type.OCR_DATA, propName);
    if (metaData != null)
    {
      // the OCR page is loaded lazily, once per profile name, on first access
      Supplier<OcrPage> pageSupplier = () -> Errors.rethrow().get(() -> {
        OcrPage loaded = ocrPages.get(propName);
        if (loaded == null)
        {
          synchronized (ocrPageLoadSemaphore)
          {
            // The second check stops a thread that waited on the lock from reading the page again;
            // the concurrent map makes the stored page visible to other threads.
            loaded = ocrPages.get(propName);
            if (loaded == null)
            {
              // try-with-resources closes the stream even if deserialize throws; a failed load
              // caches nothing, so the next get tries again.
              try (InputStream is = page.getMetaDataResource(metaData).getInputStream())
              {
                loaded = OcrPage.deserialize(is);
              }
              ocrPages.put(propName, loaded);
            }
          }
        }
        return loaded;
      });

      double rotation = 0;
      if (page.getRotation() != null)
      {
        // Rounded to a whole number and then held as a double, e.g. 89.6 becomes 90.0 and 90.4
        // becomes 90.0; a null rotation leaves 0.
        rotation = (int) Math.round(page.getRotation().doubleValue());
      }

      return new OcrPageInfo(pageSupplier, rotation);
    }
    else
    {
      // No OCR metadata under this name gives null rather than an empty info, so callers must
      // check.
      return null;
    }
  }

  @Override
  public String getBookmark()
  {
    // Always null for this implementation.
    return null;
  }
}
