package scanclient.tc.model;

/**
 * This class is used to store constants that are used in the
 * Jaxb/XML package and Schema.
 */
public class JaxbConst {

    /**
     * JAXB context path naming the generated model classes' package.
     */
    public static String JAXB_PACKAGE = "scanclient.tc.model.generated";
    /**
     * A namespace and a schema location, space separated, as xsi:schemaLocation expects.
     */
    public static String JAXM_SCHEMA = 
        "http://scanvendor.example/xmlschema/v1.0 src/MiriRiaSchema.xsd";
    
}
