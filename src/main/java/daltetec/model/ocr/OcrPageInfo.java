package daltetec.model.ocr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Supplier;

import daltetec.util.resource.Resource;
import daltetec.util.resource.ResourceFactory;

/**
 * Object that holds the OCR data for a page.  This information is augmented with details
 * of the page such as how the image is rotated.
 * 
 * The ocr data is held in this object either as a Supplier or a Resource.  The original source may be either of these.
 *
 */

public class OcrPageInfo implements Cloneable {
    /**
     * Source of the OCR data: either the caller's supplier or a ResourceSupplier wrapping a
     * Resource. getResource and convertToResource tell the two apart by type.
     */
    private Supplier<OcrPage> _ocrPageSupplier = null;
    /**
     * Cache filled on the first getOcrPage call. Being transient, it is never part of the
     * serialized state.
     */
    private transient OcrPage _ocrPage = null;
    private double _imageRotation = 0.0;
    private double[][] _transformation;
    
    private OcrPageInfo() {}
    
    public OcrPageInfo(Supplier<OcrPage> ocrPageSupplier, double imageRotation) {
        _ocrPageSupplier = ocrPageSupplier;
        _imageRotation = imageRotation;
    }
    
    public OcrPageInfo(Resource ocrPageResource, double imageRotation) {
        _ocrPageSupplier = new ResourceSupplier(ocrPageResource);
        _imageRotation = imageRotation;
    }
    
    public OcrPageInfo(Supplier<OcrPage> ocrPageSupplier, double imageRotation, double[][] transformation) {
        _ocrPageSupplier = ocrPageSupplier;
        _imageRotation = imageRotation;
        _transformation = transformation;
    }
    
    public Supplier<OcrPage> getOcrPageSupplier() {
        return _ocrPageSupplier;
    }
    public double getImageRotation() {
        return _imageRotation;
    }
    
    public double[][] getTransformation() {
        // Returns a row-by-row copy, so callers cannot change the stored matrix. Null stays null.
        return OcrUtils.cloneDouble2D(_transformation);
    }
    
    /**
     * If the supplier yields null (a ResourceSupplier does so on IOException), the cache stays
     * empty and the next call asks the supplier again.
     */
    public OcrPage getOcrPage() {
        // make sure the ocr data is loaded
        if (_ocrPage == null && _ocrPageSupplier != null) _ocrPage = _ocrPageSupplier.get();
        return _ocrPage;
    }
    
    /**
     * Null for any caller-given supplier, even when the page is already loaded.
     */
    public Resource getResource() {
        if (_ocrPageSupplier instanceof ResourceSupplier) {
            return ((ResourceSupplier)_ocrPageSupplier)._res;
        } else {
            return null;
        }
    }
    
    /**
     * Resources are matched by URI. If the URI is the same, nothing is rewritten.
     */
    public void convertToResource(Resource res) throws IOException {
        // if we're already resource backed, then just make sure it's the same resource
        if (_ocrPageSupplier instanceof ResourceSupplier) {
            if (!((ResourceSupplier)_ocrPageSupplier)._res.getURI().equals(res.getURI())) {
                throw new IllegalStateException("Cannot convert already resource backed data to a different resource");
            }
        } else {
            if (_ocrPage != null) {
                // ok, we need to convert it to a resource backed object
                _ocrPageSupplier = new ResourceSupplier(res);
                save(res, _ocrPage);
            } else if (_ocrPageSupplier != null) {
                // Load before replacing the supplier, because the old source is unreachable
                // afterwards.
                _ocrPage = _ocrPageSupplier.get();
                _ocrPageSupplier = new ResourceSupplier(res);
                save(res, _ocrPage);
            } else {
                throw new IllegalStateException("Cannot convert an empty object (missing both ocrPage and supplier");
            }
        }
    }
    
    @SuppressWarnings("unused")
    private void setImageRotation(double imageRotation) {
        _imageRotation = imageRotation;
    }
    
    @SuppressWarnings("unused")
    private void setTransformation(double[][] transformation) {
        _transformation = OcrUtils.cloneDouble2D(transformation);
    }
    
    @SuppressWarnings("unused")
    private String getResourceAsString() {
        if (_ocrPageSupplier instanceof ResourceSupplier) {
            return ((ResourceSupplier)_ocrPageSupplier)._res.getURI().toString();
        } else {
            return null;
        }
    }
    
    @SuppressWarnings("unused")
    private void setResourceAsString(String uri) {        
        // A null uri leaves the current supplier untouched.
        if (uri != null) _ocrPageSupplier = new ResourceSupplier(new ResourceFactory().getResourceForURI(uri));
    }
    
    /**
     * super.clone copies fields only, so the clone shares the supplier, the cached page and the
     * transformation array.
     */
    @Override
    public OcrPageInfo clone() {
        try {
            return (OcrPageInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Generate a relative resource name for storing OcrPage data for a page.
     * 
     * @param name - name.  It's expected that this is unique to the object it represents.
     * @return the resource name
     */
    public static String generateResourceName(String name) {
        // For example, "p3" gives "ocrdata-p3.json".
        return resourcePrefix+name+resourceSuffix;
    }
    
    /**
     * Save OcrPage data using the provided resource.
     * 
     * @param res
     * @param ocrPage
     * @throws IOException 
     */
    private static void save(Resource res, OcrPage ocrPage) throws IOException {
        // The stream is closed even if serialize throws.
        try (OutputStream os = res.getOutputStream()) {
            ocrPage.serialize(os);
        }
    }
    
    public static final String resourcePrefix = "ocrdata-";
    public static final String resourceSuffix = ".json";
    
    private static class ResourceSupplier implements Supplier<OcrPage> {
        private final Resource _res;
        
        ResourceSupplier(Resource res) {
            _res = res;
        }
        
        @Override
        public OcrPage get() {
            OcrPage retval = null;
            
            try (InputStream is = _res.getInputStream()) {
                retval = OcrPage.deserialize(is);
                
            } catch (IOException je) {
                retval = null;
            }
            return retval;
        }
    }

}
