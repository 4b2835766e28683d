package scanclient.tc.model;

/**
 * Allow the User to customize the conversion from xml to the
 * custom Model Classes used by ScanClient.
 */
public abstract class ConversionCustomization {
    
    /**
     * Protected so only subclasses can be created; the defaults convert every doc and change
     * nothing afterwards.
     */
    protected ConversionCustomization() {      
    }

    
    /** 
     * Check if we should convert the given doc
     * @param doc The doc we are going to convert
     * 
     * @return true if it should be converted, false to skip it
     */
    public boolean shouldConvert(Object doc) {
        // The default never skips a doc; override to filter.
        return true;
    }

    /**
     * Hook for customizing a converted doc.
     * @param doc The converted doc
     */
    public void customConvert(Object doc) {
        //no default implementation
    }

}
